package com.quararex.recommend.ui;

import android.webkit.WebView;

/**
 * Clears the web view's cache and history; run on the UI thread.
 */
public class ClearCacheTask implements Runnable {

    private HtmlBaseActivity activity;

    public ClearCacheTask(HtmlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WebView webView = activity.getWebView();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
    }
}
