package com.quararex.svca.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.app.SvcaApp;

public class CacheEventReceiver extends BroadcastReceiver {
	private static final String TAG = MiscUtil.getClassName(CacheEventReceiver.class);
	private static final String ACTION_PACKAGE_FULLY_REMOVED = "android.intent.action.PACKAGE_FULLY_REMOVED";
	
	private long mLastChangeTime = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        GlobalSettings.printLog(TAG, "intent received: " + action);
        
        long curTime = System.currentTimeMillis();
        // The last rebuild time is read from persisted storage on every broadcast, so the field
        // keeps nothing between calls.
        mLastChangeTime = SvcaApp.getAppLastRebuildTime(context);
        GlobalSettings.printLog(TAG, "intent received:mLastChangeTime = " + mLastChangeTime);
        // check if it has been long enough to trigger CacheManager.rebuildCache again
        if (curTime - mLastChangeTime < 60 * 60 * 1000) {
            return;
        }
        
        GlobalSettings.printLog(TAG, "intent received: " + action);
        
        boolean rebuildAppInfo = false;
        // package change events trigger a rebuild of the app info cache
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
				|| ACTION_PACKAGE_FULLY_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			 rebuildAppInfo = true;
		}
		else if (Intent.ACTION_PACKAGE_ADDED.equals(action) 
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// Added or removed broadcasts that are part of an update are skipped; the replaced
			// broadcast covers that case.
			rebuildAppInfo = !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		}
		if (rebuildAppInfo) {
			// save the new change time before rebuilding the cache; only a rebuild starts a new hour
			mLastChangeTime = curTime;
			SvcaApp.setAppLastRebuildTime(context, mLastChangeTime);
			GlobalSettings.printLog(TAG, "rebuilding app info cache");
			CacheManager.instance(context).rebuildCache(6718597, 0);
		}
	}
}
