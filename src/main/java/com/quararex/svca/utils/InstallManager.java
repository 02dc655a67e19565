/*
 * Builds data files from numbered raw resources, starts APK installs, reads installed package
 * versions and running services, and downloads three TTS data files in the background while
 * showing a progress notification. The constructor stores the context in a static field. Every
 * method reads that field, including the static download helper and the nested task, so an
 * InstallManager must be constructed before DownloadTtsTaskBase runs. The task downloads each file
 * under a temp name and renames all three only after every download succeeds. It then enables TTS
 * playback and broadcasts "TTS_DOWNLOAD" with an isSuccess flag.
 */
package com.quararex.svca.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.quararex.svca.R;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.voice.TtsPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class InstallManager {

	/**
	 * Static and assigned in doInBackground, which must happen before downloadFile posts progress
	 * through it.
	 */
	private static NotificationManager mNotifyManager = null;
	/**
	 * Shared by all instances and the nested task; each construction replaces it with the newest
	 * context.
	 */
	private static Context mContext = null;
	private interface ProgressCallback {
		void setProgress(long current, long total);
	}

	public InstallManager(Context context) {
		mContext = context;
	}

	/**
	 * Appends raw resources named DataName1, DataName2, … in order, stopping at the first index
	 * with no resource. For example, "voice" with voice1 and voice2 present writes voice1's bytes
	 * and then voice2's. The result goes to DataPath+"temp" and is renamed to DataPath afterwards,
	 * so DataPath only ever appears fully written. If DataName1 is missing, an empty file is
	 * renamed.
	 */
	public void installData(String DataName, String defType, String DataPath) throws IOException {
		int index = 0;
		int dstId = 0;
		FileOutputStream fos = new FileOutputStream(DataPath+"temp");
		while (true) {
			// The pre-increment starts numbering at 1, and getIdentifier returns 0 when no
			// resource matches, which ends the loop.
			dstId = mContext.getResources().getIdentifier(DataName + (++index),
					defType, mContext.getPackageName());
			if (dstId == 0) {
				break;
			}
			InputStream is = mContext.getResources().openRawResource(dstId);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
				fos.flush();
			}
			is.close();
		}
		fos.close();
		File temp = new File(DataPath+"temp");
		File bkd = new File(DataPath);
		temp.renameTo(bkd);
	}

	/**
	 * Passes the file URI to the system installer as an ACTION_VIEW with the APK MIME type.
	 * NEW_TASK is required because mContext need not be an Activity.
	 */
	public void installApk(String apkFilePath) {		
		File file = new File(apkFilePath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Scans every installed package and returns the versionCode of the one named packageName, or
	 * -1 if none matches. When getSysPackages is false, packages with a null versionName are
	 * skipped, so such a package reports -1 even if it is installed.
	 */
	public int getInstalledVersion(String packageName, boolean getSysPackages) {
		List<PackageInfo> packs = mContext.getPackageManager()
				.getInstalledPackages(0);
		int curVersion = -1;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			if (p.packageName.equals(packageName)) {
				curVersion = p.versionCode;
				break;
			}
		}
		return curVersion;
	}

	/**
	 * Returns true when any of up to 1000 running services belongs to packageName. An app with no
	 * running service reports false.
	 */
	public boolean appIsStart(String packageName) {
		boolean ret = false;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = am
				.getRunningServices(1000);
		for (int i = 0; i < mServiceList.size(); i++) {
			String serviceName = mServiceList.get(i).service.getPackageName();
			if (packageName.equals(serviceName)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Streams urlStr into path, overwriting any existing file, and updates the shared
	 * notification. It returns true when the stream ends, and any failure reaches the caller as an
	 * exception.
	 */
	private static boolean downloadFile(String urlStr, String path, DownloadTtsTaskBase obj) throws ClientProtocolException, IOException  {
		int currentSize = 0;
		int downloadCount = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		
		Notification mNotification = new Notification(R.drawable.icon, "下载", System.currentTimeMillis());  
        RemoteViews expView = new RemoteViews(mContext.getPackageName(), R.layout.tts_download);  
        mNotification.contentView = expView;  
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name,  
        new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);  
        mNotification.contentIntent = contentIntent; 
		
		HttpURLConnection httpConnection = (HttpURLConnection) (new URL(
				urlStr)).openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		if (currentSize > 0) {
			httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize
					+ "-");
		}
		httpConnection.setConnectTimeout(10000);
		httpConnection.setReadTimeout(20000);
		// getContentLength is -1 when the server sends no length, and the updateTotalSize > 0
		// guard then suppresses all progress updates.
		updateTotalSize = httpConnection.getContentLength();
		// Only a 404 is converted here; other HTTP errors surface from getInputStream.
		if (httpConnection.getResponseCode() == 404) {
			throw new IOException("Resouce not found. 404 failure!");
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(path, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// The first chunk always posts an update. After that, a post happens only when the
				// percentage minus one exceeds the number of earlier posts, which caps posts at
				// 100 per file. Example: with a length of 10000, reading 1024 bytes posts 10% and
				// sets the count to 1, and reaching 2048 posts 20% because 19 > 1.
				if (updateTotalSize > 0 && (downloadCount == 0 || (int) (100L * totalSize / updateTotalSize) - 1 > downloadCount)) {  
					downloadCount += 1;  
					int percentage = (int) (totalSize * 100 / updateTotalSize); 
					mNotification.contentView.setProgressBar(R.id.pb, 100, percentage, false);  
					mNotification.contentView.setTextViewText(R.id.download_percentage, percentage + "%");  
					// Reusing id 0 makes each file's progress replace the same notification entry.
					mNotifyManager.notify(0, mNotification);  
				}
			}
		} finally {
			// The nested finally blocks still close the input stream and disconnect if closing the
			// output stream throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} finally {
					httpConnection.disconnect();
				}
			}
		}
		return true;
	}

	/**
	 * params[0] is the remote base path and params[1] the local directory; a missing parameter
	 * becomes the text "null" in the path.
	 */
	public static class DownloadTtsTaskBase extends
			AsyncTask<String, Integer, Boolean> implements ProgressCallback {
		/**
		 * Highest percentage published so far; reset at the start of each run.
		 */
		private int _percentage = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			String path = null;
			if (params.length > 0) {
				path = params[0];
			}
			String tempPath = null;
			if (params.length > 1) {
				tempPath = params[1];
			}
			 mNotifyManager = (NotificationManager) mContext.  
		                getSystemService(Context.NOTIFICATION_SERVICE); 
			try {
				_percentage = 0;
				// The files download in the order bkd, frd, eres, and each runs only after the
				// previous one returned true.
				result = downloadFile(path + "/SndaTtsData.bkd", tempPath
						+ "/SndaTtsData.bkdtemp", this);
				if (result) {
					result = downloadFile(path + "/SndaTtsData.frd", tempPath
							+ "/SndaTtsData.frdtemp", this);
				}
				if (result) {
					result = downloadFile(path + "/SndaTtsData.eres", tempPath
							+ "/SndaTtsData.erestemp", this);
				}
				// Renaming waits until all three temp files exist, so a failed run never replaces
				// previously installed data.
				if (result) {
					reName(tempPath + "/SndaTtsData.bkdtemp", tempPath
							+ "/SndaTtsData.bkd");
					reName(tempPath + "/SndaTtsData.frdtemp", tempPath
							+ "/SndaTtsData.frd");
					reName(tempPath + "/SndaTtsData.erestemp", tempPath
							+ "/SndaTtsData.eres");
					// Playback is enabled before the player is initialised, so init sees the new
					// setting.
					PreferenceConfig.setPlayTts(SvcaApp.instance(), true);
					TtsPlayer.instance().init();
					Intent sendIntent = new Intent("TTS_DOWNLOAD");
					sendIntent.putExtra("isSuccess", true);
					mContext.sendBroadcast(sendIntent);
				} else {
					Intent messageIntent = new Intent("TTS_DOWNLOAD");
					messageIntent.putExtra("isSuccess", false);
					mContext.sendBroadcast(messageIntent);
				}
			} catch (Exception e) {
				Intent messageIntent = new Intent("TTS_DOWNLOAD");
				messageIntent.putExtra("isSuccess", false);
				mContext.sendBroadcast(messageIntent);
				e.printStackTrace();
			}
			return result;
		}

		private void reName(String srcPath, String dstPath) {
			File temp = new File(srcPath);
			File bkd = new File(dstPath);
			temp.renameTo(bkd);
		}

		/**
		 * Publishes only increases. For example, 250 of 1000 publishes 25 and a later 24 is
		 * ignored; a total of 0 yields 0.
		 */
		public void setProgress(long current, long total) {
			int percentage = (int) (total > 0 ? current * 100 / total : 0);
			if (percentage > _percentage) {
				_percentage = percentage;
				super.publishProgress(_percentage);
			}
		}
	}
}
