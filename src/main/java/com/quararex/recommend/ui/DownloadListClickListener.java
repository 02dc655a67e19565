package com.quararex.recommend.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

/**
 * The download-list button: opens the list of downloads, where the apps that
 * {@link DownloadApkActivity} downloads appear.
 */
public class DownloadListClickListener implements View.OnClickListener {

    private RecmdAppActivity activity;

    public DownloadListClickListener(RecmdAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
