package com.quararex.recommend.ui;

import android.view.View;
import android.widget.Toast;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.recommend.config.RecommendConfig;

/**
 * A button of the SDK's test screen: shows what the SDK was set up with and the update count.
 */
public class WidgetInfoClickListener implements View.OnClickListener {

    private TestActivity activity;

    public WidgetInfoClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, RecommendConfig.getInstance().hashParam + "\n可更新数目："
                + RecommendAPI.getUpdateCount(activity), Toast.LENGTH_LONG).show();
    }
}
