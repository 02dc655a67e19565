package com.quararex.recommend.js;

import android.webkit.JavascriptInterface;

import com.quararex.recommend.ui.HtmlBaseActivity;

/**
 * The bridge the recommendation page calls as {@code AppSDK}: it tells the screen that it has
 * loaded, and hands on the apps the user chooses to download. The page calls it on the web
 * view's own thread, not the UI thread.
 */
public class AppSDK {

    private HtmlBaseActivity activity;

    public AppSDK(HtmlBaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onLoaded() {
        activity.onLoaded();
    }

    @JavascriptInterface
    public void download(String url, String name) {
        activity.downloadApk(url, name);
    }
}
