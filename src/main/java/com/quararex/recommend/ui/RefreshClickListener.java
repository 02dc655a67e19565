package com.quararex.recommend.ui;

import android.view.View;

/**
 * The retry button of the failed view: loads the page again.
 */
public class RefreshClickListener implements View.OnClickListener {

    private RecmdAppActivity activity;

    public RefreshClickListener(RecmdAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRetry();
    }
}
