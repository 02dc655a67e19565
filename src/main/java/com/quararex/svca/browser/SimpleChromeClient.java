/*
 * Forwards loading progress and received page titles to the owning SimpleBrowser's bars, ignoring
 * events from any other WebView.
 */
package com.quararex.svca.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.utils.GlobalSettings;

public class SimpleChromeClient extends WebChromeClient {

    private static final String TAG = MiscUtil.getClassName(SimpleChromeClient.class);

    private final SimpleBrowser _browser;

    public SimpleChromeClient(SimpleBrowser browser) {
        _browser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        GlobalSettings.printLog(TAG, "onProgress: " + newProgress);

        if (browser().equals(view)) {
            browser().setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (browser().equals(view)) {
            // resetToUrl is false, so an empty title keeps the bar as it is, and the page-finished
            // callback supplies the URL fallback.
            browser().updateAddressBarText(title, false);
        }
    }

    private SimpleBrowser browser() {
        return _browser;
    }
}
