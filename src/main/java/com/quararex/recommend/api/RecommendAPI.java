package com.quararex.recommend.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quararex.recommend.config.RecommendConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the host app calls: who it is (app id, channel, sdid, phone number), which the
 * recommendation page is told, and the background check for updates of the installed apps.
 */
public class RecommendAPI {

    private static final String PREFS = "recommend";
    private static final String KEY_UPDATE_COUNT = "update_count";

    public static void init(Context context, String appId, String channel) {
        RecommendConfig config = RecommendConfig.getInstance();
        config.appId = appId;
        config.channel = channel;
        updateHashParam();
    }

    public static void setSdid(String sdid) {
        RecommendConfig.getInstance().sdid = sdid;
        updateHashParam();
    }

    public static void setPhoneNum(String phoneNum) {
        RecommendConfig.getInstance().phoneNum = phoneNum;
        updateHashParam();
    }

    /**
     * Starts the check for updates: the server's list of apps is compared with the installed
     * versions, and the number of apps that have a newer version is kept for
     * {@link #getUpdateCount(Context)}.
     */
    public static void startService(Context context, String appId, String channel) {
        init(context, appId, channel);

        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = countUpdates(appContext, fetch(RecommendConfig.getInstance().serverUrl + "apps"));
                    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putInt(KEY_UPDATE_COUNT, count).commit();
                } catch (Exception e) {
                    Log.d("Rmd2.3h", "update check failed: " + e);
                }
            }
        }).start();
    }

    /** The number of installed apps that the last check found a newer version of. */
    public static int getUpdateCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_UPDATE_COUNT, 0);
    }

    private static void updateHashParam() {
        RecommendConfig config = RecommendConfig.getInstance();
        config.hashParam = "appid=" + config.appId + ";channel=" + config.channel
                + ";sdid=" + config.sdid + ";phone=" + config.phoneNum;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Counts the apps of the list (objects with "package" and "versionCode") installed in an older version. */
    private static int countUpdates(Context context, String list) throws Exception {
        JSONArray apps = new JSONArray(list);
        PackageManager pm = context.getPackageManager();
        int count = 0;
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            try {
                PackageInfo info = pm.getPackageInfo(app.getString("package"), 0);
                if (info.versionCode < app.getInt("versionCode")) {
                    count++;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: nothing to update
            }
        }
        return count;
    }
}
