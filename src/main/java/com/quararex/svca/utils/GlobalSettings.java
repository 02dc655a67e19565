package com.quararex.svca.utils;

import android.util.Log;

import com.quararex.svca.BuildConfig;

/**
 * The app's debug log: messages are written only in a debug build.
 */
public final class GlobalSettings {

    private static final String TAG = "svca";

    public static void printLog(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void printLog(String msg) {
        printLog(TAG, msg);
    }
}
