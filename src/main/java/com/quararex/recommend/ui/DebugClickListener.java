package com.quararex.recommend.ui;

import android.content.Intent;
import android.view.View;

/**
 * A button of the SDK's test screen: opens the list of recommended apps.
 */
public class DebugClickListener implements View.OnClickListener {

    private TestActivity activity;

    public DebugClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HtmlListActivity.class));
    }
}
