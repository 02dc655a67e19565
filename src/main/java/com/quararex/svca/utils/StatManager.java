/*
 * Holds one SystemInfo statistics client for the app. instance creates it on the first call that
 * has a non-null context and turns on error reporting. onStart and onWidgetStart forward to the
 * client's OnStart, and onWidgetStart first sends a widget-speak-start custom event carrying the
 * given content.
 */
package com.quararex.svca.utils;

import android.content.Context;

import com.quararex.library.utils.MiscUtil;
import com.quararex.utils.SystemInfo;

public class StatManager {
	private static final String EVENT_WIDGET_SPEAK_START = "widget_speak_start";
	private static final String TAG = MiscUtil.getClassName(StatManager.class);
	private static StatManager s_instance = null;

	/**
	 * A null ctx before the instance exists returns null, and later contexts are ignored.
	 */
	public static StatManager instance(Context ctx) {
		synchronized (StatManager.class) {
			if (null == s_instance && ctx != null) {
				s_instance = new StatManager(ctx);
				s_instance.client().SetSendErrorReport(true);
			}
			return s_instance;
		}
	}

	private final Context _ctx;
	private final SystemInfo _systemInfo;

	/**
	 * The application context is kept for events, while SystemInfo receives the context as passed.
	 */
	private StatManager(final Context ctx) {
		_ctx = ctx.getApplicationContext();
		_systemInfo = new SystemInfo(ctx);
	}

	private Context ctx() {
		return _ctx;
	}

	private SystemInfo client() {
		return _systemInfo;
	}

	public void onStart() {
		GlobalSettings.printLog("cache", "call StatManager onStart...");
		client().OnStart();
	}

	public void onWidgetStart(final String content) {
		GlobalSettings.printLog(TAG, "onWidgetStart");
		client().SendCustomEvent(ctx(), EVENT_WIDGET_SPEAK_START, content);
		client().OnStart();
	}

}
