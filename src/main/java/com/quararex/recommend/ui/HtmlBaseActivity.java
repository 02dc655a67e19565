/*
 * Hosts a recommendation page in a WebView on top of the inherited loading and failure panels.
 * setUrl stores the target with a hash suffix. initViews then tears down any earlier WebView and
 * builds a new one with JavaScript, DOM storage, an app cache and an AppSDK bridge. It loads the
 * url and arms a 30-second timeout task. onLoaded marks the page as connected and cancels that
 * timeout, and only after that does onNetworkChanged forward connectivity changes into the page's
 * script; onRetry and onDestroy reuse or release the same webView, timeoutTask and handler fields.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quararex.recommend.config.RecommendConfig;
import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.util.ResourceUtil;

public class HtmlBaseActivity extends DownloadApkActivity {

    protected LinearLayout webContainer = null;
    protected WebView webView = null;

    /**
     * Becomes true only in onLoaded and is never reset in this class; it decides whether
     * onNetworkChanged talks to the page at all.
     */
    public boolean connected = false;

    protected LoadTimeoutTask timeoutTask = null;

    protected String url = "";

    /**
     * Posts the timeout task built in initViews and receives the message sent from onLoaded.
     */
    protected Handler handler = new UiMessageHandler(this);

    public WebView getWebView() {
        return webView;
    }

    /**
     * Appends '#', the configured hashParam and ';', so page.html with hashParam P becomes
     * page.html#P;. initViews loads whatever url holds at that moment.
     */
    public void setUrl(String u) {
        url = u + "#" + RecommendConfig.getInstance().hashParam + ";";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load timeout so it cannot run after the activity is gone.
        handler.removeCallbacks(timeoutTask);

        if (webContainer != null) {
            webContainer.removeAllViews();
        }

        // The field is nulled after destroy so clearWebView and onNetworkChanged skip the WebView
        // from then on.
        if (webView != null) {
            webView.clearCache(false);
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }

        System.gc();
    }

    @Override
    protected void onRetry() {
        webView.clearCache(false);

        // append a separator so the reloaded url differs from the previous one
        url += ";";
        // Rebuilds the whole WebView and reloads url; after one retry page.html#P; becomes
        // page.html#P;;.
        initViews();
    }

    public void clearWebView() {
        if (this.webView != null) {
            // The clearing task is posted to the UI thread, where WebView calls are made.
            runOnUiThread(new ClearCacheTask(this));
        }
    }

    /**
     * The parameter shadows the field: the parameter chooses online or offline, while
     * this.connected, set by onLoaded, decides whether the page is told anything.
     */
    public void onNetworkChanged(boolean connected) {

        if (this.webView != null) {
            if (connected) {
                if (this.connected)
                    this.webView.loadUrl("javascript:WebJS.connectionChange('online')");
            } else {
                if (this.connected)
                    this.webView.loadUrl("javascript:WebJS.connectionChange('offline')");
            }
        }
    }

    public void onLoaded() {
        this.connected = true;

        // Removing the timeout here means a page that reports loading within 30 seconds never
        // triggers the timeout task.
        handler.sendEmptyMessage(3);
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    protected void initViews() {

        super.initViews();

        showLoading("正在加载推荐列表...");

        webContainer = (LinearLayout) this.findViewById(ResourceUtil.getId(this, "webviewLayout"));

        // Without a webviewLayout container in the layout, no WebView is built, nothing is loaded
        // and no timeout is armed.
        if (webContainer != null) {
            // A WebView left from an earlier call, as on retry, is detached and destroyed so only
            // one instance is attached.
            if (this.webView != null) {
                webContainer.removeAllViews();
                webView.clearCache(true);
                webView.destroy();
                webView = null;
            }

            this.webView = new WebView(this);

            webContainer.addView(this.webView, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            WebSettings settings = webView.getSettings();
            settings.setLoadsImagesAutomatically(true);
            settings.setTextSize(WebSettings.TextSize.SMALLER);
            settings.setJavaScriptEnabled(true);

            settings.setDomStorageEnabled(true);
            // App cache files go to the app's private cache directory, capped at 8 * 1024 * 1024 =
            // 8,388,608 bytes.
            settings.setAppCacheEnabled(true);

            settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheMaxSize(8 * 1024 * 1024);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            this.webView.setWebViewClient(new CustomWebViewClient(this));
            this.webView.setWebChromeClient(new CustomWebChromeClient(this));

            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            // Page scripts can reach this AppSDK instance under the global name AppSDK.
            webView.addJavascriptInterface(new AppSDK(this), "AppSDK");

            webView.loadUrl(url);
            Log.d("Rmd2.3h", "LoadUrl_sam: " + url);

            // The start time is stored in the shared RecommendConfig, not on this activity.
            RecommendConfig.getInstance().loadStartTime = System.currentTimeMillis();
            Log.d("Rmd2.3h", "Begin LoadWebView:" + System.currentTimeMillis());

            timeoutTask = new LoadTimeoutTask(this);

            // Runs after 30 seconds unless onLoaded or onDestroy removes it first.
            handler.postDelayed(timeoutTask, 30 * 1000);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Key code 4 is KeyEvent.KEYCODE_BACK. Back closes the activity directly rather than
        // stepping through WebView history, and the event is reported as consumed.
        if (keyCode == 4) {
            this.finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    /**
     * Each view is null-checked because it is found by resource name and may be absent from the
     * layout.
     */
    protected void showWebLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }

        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
    }
}
