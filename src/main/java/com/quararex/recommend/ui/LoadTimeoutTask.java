package com.quararex.recommend.ui;

/**
 * Run when the page has not loaded in time: stops loading and shows the failed view.
 */
public class LoadTimeoutTask implements Runnable {

    private HtmlBaseActivity activity;

    public LoadTimeoutTask(HtmlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWebView().stopLoading();
        activity.showFailed("加载超时，请检查网络后重试");
    }
}
