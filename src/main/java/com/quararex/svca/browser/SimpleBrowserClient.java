/*
 * Page-navigation client for a SimpleBrowser that mostly logs events. It routes link navigation
 * through the browser's own loadUrl so the address bar updates, and sets the bar to the page title
 * or URL when a page finishes loading.
 */
package com.quararex.svca.browser;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.utils.GlobalSettings;

public class SimpleBrowserClient extends WebViewClient {

    private static final String TAG = MiscUtil.getClassName(SimpleBrowserClient.class);

    private final SimpleBrowser _browser;

    public SimpleBrowserClient(SimpleBrowser browser) {
        _browser = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GlobalSettings.printLog(TAG, "shouldOverrideUrlLoading: " + url);

        boolean handled = false;

        // Only navigation in the owning browser is intercepted. Returning true marks the load as
        // handled by loadUrl, while other views fall back to default loading.
        if (browser().equals(view)) {
            browser().loadUrl(url);

            handled = true;
        }

        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GlobalSettings.printLog(TAG, "onPageStarted: " + url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        GlobalSettings.printLog(TAG, "onLoadResource: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GlobalSettings.printLog(TAG, "onPageFinished: " + url);

        // resetToUrl is true here, so a page that finishes with an empty title shows its URL
        // instead.
        browser().updateAddressBarText(browser().getTitle(), true);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        GlobalSettings.printLog(TAG, "shouldOverrideKeyEvent: " + event.getDisplayLabel());

        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        GlobalSettings.printLog(TAG, "onUnhandledKeyEvent: " + event.getDisplayLabel());
    }

    private SimpleBrowser browser() {
        return _browser;
    }
}
