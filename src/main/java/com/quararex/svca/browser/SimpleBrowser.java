/*
 * A WebView that keeps an external address bar, progress bar and stop/reload button in step with
 * its loading. init installs the page and chrome clients, which feed progress and titles back
 * through setProgress and updateAddressBarText. setupBrowserViews must be given a container
 * holding those three views before any load, because the update methods use them without null
 * checks. Downloads are handed to the system browser, and the back key walks page history while
 * updating the address bar.
 */
package com.quararex.svca.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;

public class SimpleBrowser extends WebView {

    private static final String TAG = MiscUtil.getClassName(SimpleBrowser.class);

    private TextView _addressBar = null;

    private ProgressBar _progressBar = null;

    private ImageButton _loadingStatus = null;

    public SimpleBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void loadUrl(String url) {
        GlobalSettings.printLog(TAG, "loadUrl: " + url);

        super.loadUrl(url);

        // Each load resets the bar to the URL, progress to 0 and the button to its cancel icon.
        updateAddressBar(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        GlobalSettings.printLog(TAG, "onKeyDown: " + event.getDisplayLabel());

        boolean handled = false;

        if (KeyEvent.KEYCODE_BACK == keyCode && canGoBack()) {
            // History is copied before goBack so the previous entry's URL can still be read. For
            // example, at current index 2, entry 1's URL is shown. The bounds check below guards
            // against index -1.
            WebBackForwardList history = copyBackForwardList();

            // get the previous item index
            int idx = history.getCurrentIndex() - 1;

            // move to that position
            goBack();

            // update url
            if (idx >= 0 && idx < history.getSize()) {
                WebHistoryItem item = history.getItemAtIndex(idx);
                updateAddressBar(item.getUrl());
            }

            handled = true;
        }

        // Returns false for other keys, or when there is no history to go back to.
        return handled;
    }

    public void setupBrowserViews(View container) {
        _addressBar = (TextView) container.findViewById(R.id.browser_address_bar);
        _progressBar = (ProgressBar) container.findViewById(R.id.browser_progress_bar);

        _loadingStatus = (ImageButton) container.findViewById(R.id.browser_loading_status);
        _loadingStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadingStatusClicked();
            }
        });
    }

    private void init() {
        setWebViewClient(new SimpleBrowserClient(this));
        setWebChromeClient(new SimpleChromeClient(this));

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                AppUtil.oepnSystemBrowser(getContext(), url);
            }
        });

        WebSettings ws = getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        ws.setSupportZoom(true);
        // JavaScript may request new windows, but multiple-window support is turned off for this
        // single view.
        ws.setSupportMultipleWindows(false);
    }

    private void onLoadingStatusClicked() {
        // Below 100 the button stops loading, and at 100 it reloads, matching the cancel or
        // refresh icon set in setProgress.
        if (getProgress() < 100) {
            GlobalSettings.printLog(TAG, "stopLoading: " + getUrl());
            stopLoading();
        } else {
            GlobalSettings.printLog(TAG, "reload: " + getUrl());
            reload();
        }
    }

    private void updateAddressBar(final String url) {
        // the views are updated on the ui thread
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _addressBar.setText(url);
                _progressBar.setProgress(0);
                _loadingStatus.setBackgroundResource(R.drawable.cancel);
            }
        });
    }

    protected void setProgress(final int progress) {
        // the views are updated on the ui thread
        MiscUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _progressBar.setProgress(progress);
                // The icon switches to refresh only at progress 100. Any lower value, such as 99,
                // keeps the cancel icon.
                int i = progress < 100 ? R.drawable.cancel : R.drawable.refresh_normal;
                _loadingStatus.setBackgroundResource(i);
            }
        });
    }

    protected void updateAddressBarText(String title, boolean resetToUrl) {
        // A non-empty title wins. Otherwise the URL is shown only when resetToUrl is set, so an
        // empty title with resetToUrl false leaves the bar unchanged. Unlike the other updaters,
        // this touches the view directly on the calling thread.
        if (MiscUtil.isNotEmpty(title)) {
            _addressBar.setText(title);
        } else if (resetToUrl) {
            _addressBar.setText(getUrl());
        }
    }
}
