/*
 * Stand-in for the analytics service client com.quararex.utils.SystemInfo, whose library is not in
 * the first commit and which no registry serves. A plain stand-in: it logs the calls and sends
 * nothing.
 */
package com.quararex.utils;

import android.content.Context;
import android.util.Log;

public class SystemInfo {

    private static final String TAG = "SystemInfo";

    public SystemInfo(Context context) {
    }

    public void SetSendErrorReport(boolean on) {
        Log.d(TAG, "send error reports: " + on);
    }

    /** A session starts. */
    public void OnStart() {
        Log.d(TAG, "session start");
    }

    public void SendCustomEvent(Context context, String event, String content) {
        Log.d(TAG, "event " + event + ": " + content);
    }
}
