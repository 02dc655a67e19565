/*
 * Serves as the base activity for the recommendation screens. It finds the back, download-list and
 * refresh buttons and the loading and failed panels by resource name, switches between those
 * panels, and routes task results to success or failure hooks. Subclasses override onRetry,
 * onTaskSucceeded and onTaskFailed. initViews must run before showLoading or showFailed can toggle
 * the panels, since both fields stay null until then.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.task.callback.ResultCallback;
import com.quararex.recommend.util.ResourceUtil;

import java.util.Map;

public class RecmdAppActivity extends Activity implements ResultCallback {

    protected View loadingLayout;

    protected View failedLayout;

    protected void onRetry() {

    }

    protected void showLoading(String msg) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }

        // The text view is looked up by name on every call, and the message is dropped if the
        // layout lacks it.
        TextView textView = (TextView) this.findViewById(ResourceUtil.getId(this, "loadingTextView"));
        if (textView != null) {
            textView.setText(msg);
        }
    }

    protected void showFailed(String strHint) {
        
        Log.d("Rmd2.3h", "showFailedLayout strHint:" + strHint);
        
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (failedLayout != null) {
            failedLayout.setVisibility(View.VISIBLE);
        }

        // Uses the same lookup as showLoading, but for the failure message view.
        TextView textView = (TextView) this.findViewById(ResourceUtil.getId(this, "failedTextView"));
        if (textView != null) {
            textView.setText(strHint);
        }
    }

    protected void initViews() {
        Button button = (Button) this.findViewById(ResourceUtil.getId(this, "btnBack"));
        if (button != null) {
            button.setOnClickListener(new BackClickListener(this));
        }

        button = (Button) this.findViewById(ResourceUtil.getId(this, "btnDownloadList"));
        if (button != null) {
            button.setOnClickListener(new DownloadListClickListener(this));
        }

        button = (Button) this.findViewById(ResourceUtil.getId(this, "refreshButton"));
        if (button != null) {
            button.setOnClickListener(new RefreshClickListener(this));
        }

        // Both panels are made visible here; a later showLoading or showFailed call hides one of
        // them.
        loadingLayout = this.findViewById(ResourceUtil.getId(this, "loadingLayout"));
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        failedLayout = this.findViewById(ResourceUtil.getId(this, "failedLayout"));
        if (failedLayout != null) {
            failedLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onTaskFailed(Map data) {

    }

    public void onTaskSucceeded(Map data) {

    }

    /**
     * Results without a tasktype are ignored. Otherwise only an errcode of exactly 1 counts as
     * success, and anything else, including a missing errcode, counts as failure. For example,
     * errcode 0 calls onTaskFailed. A non-Integer value in either key throws ClassCastException.
     */
    @Override
    public void onTaskResult(Map data) {
        Integer i = (Integer) data.get("tasktype");
        if (i != null) {
            Integer errCode = (Integer) data.get("errcode");
            if (errCode != null && errCode.intValue() == 1) {
                onTaskSucceeded(data);
            } else {
                onTaskFailed(data);
            }
        }
    }
}
