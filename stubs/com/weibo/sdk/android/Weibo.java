/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: the entry to
 * sign-in. A plain stand-in: authorize asks no one and answers at once with a new token valid for a
 * day.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

    private static final String EXPIRES_IN = String.valueOf(24 * 60 * 60);

    private static Weibo instance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }
}
