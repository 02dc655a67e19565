/*
 * On first launch, detected by the "first_use" preference, shows a four-page guide pager with dot
 * indicators, and the last page's start button leads on to the home screen. On later launches
 * onStart hides the pager and goes home directly. In either case, if SvcaApp.isLoaded is still
 * false, SplashLoadingThread animates six loading images once a second until it turns true. The
 * thread reaches the views only through messages to UiThreadHandler. showHomeActivity finishes
 * this activity and starts HomeActivityNew.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.utils.GlobalSettings;
import com.quararex.svca.utils.PreferenceConfig;

import java.util.ArrayList;

/**
 * 闪屏界面
 */
public class SplashScreenActivity extends Activity implements ViewPager.OnPageChangeListener {
    private static final String TAG = MiscUtil.getClassName(SplashScreenActivity.class);

    /**
     * The length of this array (4) sets how many indicator dots initDots reads and the page range
     * setCurView accepts.
     */
    private static final int pics[] = { R.drawable.whatsnew_00, R.drawable.whatsnew_01, R.drawable.whatsnew_02,
            R.drawable.whatsnew_03 };
    private Context mContext = null;

    /**
     * Must equal imgIDs.length, because the loading thread indexes imgIDs with i < count and with
     * count - 1.
     */
    private int count = 6;
    private ImageView[] dots;
    private int[] imgIDs = new int[] { R.id.dot_one, R.id.dot_two, R.id.dot_three, R.id.dot_four, R.id.dot_five,
            R.id.dot_six };

    /**
     * Values of Message.what handled by UiThreadHandler.
     */
    private final int SHOW_HOMEACTIVITY = 0x00;
    private final int EDIT_TYPE_SELECTED = 0x01;
    private final int EDIT_TYPE_NO_SELECTED = 0x02;

    private LinearLayout mLoadingLayout = null;
    LinearLayout mDotLayout = null;

    private final int _waitMin = 2000;
    private final int _waitMax = 4500;

    private ViewPager vp = null;
    private ViewPagerAdapter vpAdapter = null;
    private ArrayList<View> views = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_splash_screen);

        mContext = SplashScreenActivity.this;
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
        vp = (ViewPager) findViewById(R.id.viewpager);

        // The default is true, so a fresh install takes the guide branch.
        if (PreferenceConfig.getBoolean(this, "first_use", true)) {
            // 应用程序首次启动
            mLoadingLayout.setVisibility(View.GONE);

            views = new ArrayList<View>();

            View view = null;
            view = LayoutInflater.from(this).inflate(R.layout.guide_view_0, null);
            views.add(view);

            view = LayoutInflater.from(this).inflate(R.layout.guide_view_1, null);
            views.add(view);

            view = LayoutInflater.from(this).inflate(R.layout.guide_view_2, null);
            views.add(view);

            view = LayoutInflater.from(this).inflate(R.layout.guide_view_3, null);
            // The start button exists only on the last guide page, so leaving the guide requires
            // paging to the end.
            Button bt = (Button) view.findViewById(R.id.btn_start);
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is cleared before leaving, so the next launch takes the non-first
                    // path in onStart.
                    PreferenceConfig.putBoolean(mContext, "first_use", false);

                    if (!SvcaApp.isLoaded) {
                        vp.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.VISIBLE);
                        SplashLoadingThread splashLoadingThread = new SplashLoadingThread();
                        splashLoadingThread.start();
                    } else {
                        mLoadingLayout.setVisibility(View.GONE);
                        // Navigates with no delay here, unlike onStart's 2000 ms hold.
                        MiscUtil.postOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showHomeActivity();
                            }
                        });
                    }
                }
            });
            views.add(view);

            vpAdapter = new ViewPagerAdapter(views);

            vp.setAdapter(vpAdapter);
            vp.setOnPageChangeListener(this);

            initDots();
        } else {
            // 非首次启动
            mDotLayout.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);
        }
    }

    private void initDots() {
        // Assumes dot_layout has at least four children and that each is an ImageView; only the
        // first four are used as dots.
        dots = new ImageView[pics.length];

        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) mDotLayout.getChildAt(i);
            dots[i].setEnabled(false);
        }
        // The first page starts selected.
        dots[0].setEnabled(true);
    }

    @Override
    protected void onStart() {
        GlobalSettings.printLog(TAG, "onStart");
        super.onStart();

        // Runs after onCreate and again whenever the activity restarts. On first use it does
        // nothing, leaving navigation to the guide's button.
        if (!PreferenceConfig.getBoolean(this, "first_use", true)) {
            vp.setVisibility(View.GONE);

            if (!SvcaApp.isLoaded) {
                SplashLoadingThread splashLoadingThread = new SplashLoadingThread();
                splashLoadingThread.start();
            } else {
                mLoadingLayout.setVisibility(View.GONE);
                // Even when loading has already finished, the splash stays visible for 2000 ms.
                MiscUtil.postOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showHomeActivity();
                    }
                }, 2000);
            }
        }
    }

    private void checkResultAfter(long delayMillis) {
        MiscUtil.postOnUiThread(_taskCheckResult, delayMillis);
    }

    private Runnable _taskCheckResult = new Runnable() {

        @Override
        public void run() {
            checkTaskResult();
        }
    };

    /**
     * 倒计时结束后检查启动任务执行情况
     */
    private void checkTaskResult() {
        // Skips navigation if the activity is already closing.
        if (this.isFinishing()) {
            return;
        }

        showHomeActivity();
    }

    /**
     * 转向主页面
     */
    private void showHomeActivity() {
        // Guards against double navigation: the thread's message and a posted runnable may both
        // arrive, and only the first one starts HomeActivityNew.
        if (isFinishing()) {
            return;
        }
        // The activity finishes first, so it leaves the back stack.
        finish();
        startActivity(new Intent(this, HomeActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.dot_layout);

        // Position 3 is the last guide page, where the dots are hidden. onPageScrolled reports the
        // leftmost visible page, so while dragging from page 1 to page 2 dot two stays lit until
        // page 2 settles.
        if (position != 3) {
            ll.setVisibility(View.VISIBLE);

            // 不是最后一页
            for (int i = 0; i < pics.length; i++) {
                dots[i].setEnabled(false);
            }

            dots[position].setEnabled(true);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    private void setCurView(int position) {

        // Clamps the position to 0..3 and silently ignores anything outside that range.
        if (position < 0 || position >= pics.length) {
            return;
        }

        vp.setCurrentItem(position);
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views the worker thread cannot.
     */
    public Handler UiThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_HOMEACTIVITY:
                showHomeActivity();
                break;
            case EDIT_TYPE_SELECTED:
                // arg1 carries the view id of the loading image to change.
                int imgIdSeleted = (Integer) msg.arg1;
                ((ImageView) findViewById(imgIdSeleted))
                        .setImageResource(R.drawable.splash_loading_go_small);
                break;
            case EDIT_TYPE_NO_SELECTED:
                int imgIdNoSeleted = (Integer) msg.arg1;
                ((ImageView) findViewById(imgIdNoSeleted))
                        .setImageResource(R.drawable.splash_loading_bg_small);
                break;
            }

        }
    };

    class SplashLoadingThread extends Thread {
        boolean flag = true;

        @Override
        public void run() {
            // The outer loop restarts the six-step cycle. The inner check lets the thread stop
            // within about a second of loading finishing.
            while (!SvcaApp.isLoaded) {
                for (int i = 0; i < count; i++) {
                    if (SvcaApp.isLoaded)
                        break;

                    Message msg = new Message();
                    msg.what = EDIT_TYPE_SELECTED;
                    msg.arg1 = imgIDs[i];
                    UiThreadHandler.sendMessage(msg);

                    Message msg1 = new Message();
                    // Turns the previous image back off; step 0 wraps around to the last one. For
                    // example, at i = 0 imgIDs[5] is cleared, and at i = 3 dot three is cleared
                    // while dot four lights.
                    if (i == 0) {
                        msg1.what = EDIT_TYPE_NO_SELECTED;
                        msg1.arg1 = imgIDs[count - 1];
                        UiThreadHandler.sendMessage(msg1);
                    } else {
                        msg1.what = EDIT_TYPE_NO_SELECTED;
                        msg1.arg1 = imgIDs[i - 1];
                        UiThreadHandler.sendMessage(msg1);
                    }
                    msg1 = null;
                    msg = null;
                    // Each step is 1000 ms, so a full cycle takes about 6 s.
                    SystemClock.sleep(1000);
                }
            }
            // Sent once the loop exits, so navigation to the home screen happens on the main
            // thread.
            Message msg = new Message();
            msg.what = SHOW_HOMEACTIVITY;
            UiThreadHandler.sendMessage(msg);
        }

    }
}
