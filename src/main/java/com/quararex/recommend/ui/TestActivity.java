/*
 * Test screen that shows the current Wi-Fi SSID, configures and starts the recommendation service
 * through RecommendAPI, wires three debug buttons and shows the number of updatable apps. That
 * count is set in onCreate and read again in onResume, so it reflects changes made while the
 * activity was in the background.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.svca.R;

public class TestActivity extends Activity {

    /**
     * Returns an empty string when the Wi-Fi service or its connection info is unavailable, so
     * neither missing object throws here.
     */
    public String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return "";

        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? "" : info.getSSID();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_activity_layout);

        TextView textView = (TextView) findViewById(R.xml.pref_settings);
        if (textView != null) {
            textView.setText("当前WIFI网络：" + getWifiSsid());
        }


        // The same app id and channel values are passed to init and later to startService.
        RecommendAPI.init(this, "YOUR_APP_ID", "9999");
        RecommendAPI.setSdid("1000000");
        RecommendAPI.setPhoneNum("13800000000");
        RecommendAPI.startService(this.getApplicationContext(), "YOUR_APP_ID", "9999");

        Button btn = (Button) findViewById(R.xml.pref_settings_debug);
        if (btn != null) {
            btn.setOnClickListener(new DebugClickListener(this));
        }

        btn = (Button) findViewById(R.xml.widget_info_1x1);
        if (btn != null) {
            btn.setOnClickListener(new WidgetInfoClickListener(this));
        }

        btn = (Button) findViewById(R.xml.pref_settings_debug_without_recommend);
        if (btn != null) {
            btn.setOnClickListener(new DebugWithoutRecommendClickListener(this));
        }

        textView = (TextView) findViewById(R.xml.pref_settings_without_recommend);
        if (textView != null) {
            textView.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the update count each time the screen returns to the foreground.
        TextView textView = (TextView) findViewById(R.xml.pref_settings_without_recommend);
        if (textView != null) {
            textView.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
        }
    }
}
