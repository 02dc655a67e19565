package com.quararex.recommend.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the page's links in the web view and shows the failed view when the page can't be loaded.
 */
public class CustomWebViewClient extends WebViewClient {

    private HtmlBaseActivity activity;

    public CustomWebViewClient(HtmlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.handler.removeCallbacks(activity.timeoutTask);
        activity.showFailed("加载失败，请检查网络后重试");
    }
}
