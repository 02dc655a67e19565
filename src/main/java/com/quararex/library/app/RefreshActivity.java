/*
 * Copies the system screen brightness setting onto its own window, then finishes itself through a
 * delayed Handler message.
 */
package com.quararex.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.quararex.library.utils.MiscUtil;

public class RefreshActivity extends Activity {
	private final static String TAG = MiscUtil.getClassName(RefreshActivity.class);
	private final static int DELAYED_CLOSE_MSG = 0x00431255;
	private final static int DELAYED_CLOSE_TIME = 500;
	
	/**
	 * Applies the system screen brightness to this window, then closes the activity after a short delay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument Handler binds to the calling thread's looper, here the main thread, so
		// finish() runs there; other message codes get the default handling.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (DELAYED_CLOSE_MSG == msg.what) {
					finish();
				} else {
					super.handleMessage(msg);
				}
			}
		};
		int delayedTime = DELAYED_CLOSE_TIME;
		try {
			int brightness = Settings.System.getInt(getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The setting runs 0–255 while window brightness runs 0.0–1.0; for example 128 /
			// 255.0f gives about 0.502.
			lp.screenBrightness = brightness / 255.0f;
			getWindow().setAttributes(lp);
		} catch (Exception ex) {
			// On failure the close message is sent after 1 ms instead of DELAYED_CLOSE_TIME, so
			// the activity ends almost at once.
			delayedTime = 1;
			Log.e(TAG, "Error found or set window's brightness: " + ex.getMessage());
			ex.printStackTrace();
		}
		Message message = handler.obtainMessage(DELAYED_CLOSE_MSG);
		handler.sendMessageDelayed(message, delayedTime);
	}
}
