package com.quararex.recommend.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

/**
 * A button of the SDK's test screen: opens the list of downloads without the recommendation page.
 */
public class DebugWithoutRecommendClickListener implements View.OnClickListener {

    private TestActivity activity;

    public DebugWithoutRecommendClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
