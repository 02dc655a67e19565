package com.quararex.recommend.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * A screen that downloads the apps the user picks: Android's download manager fetches the
 * package, shows its progress and lists it under the downloads.
 */
public class DownloadApkActivity extends RecmdAppActivity {

    public void downloadApk(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
