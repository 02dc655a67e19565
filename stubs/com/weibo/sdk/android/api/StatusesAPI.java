/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: the statuses API.
 * update posts the status to the stand-in server's Weibo service (standin.WeiboService) at the
 * setting "svca.server", on a thread of its own, and reports the answer to the listener there.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StatusesAPI {

    private static final String UPDATE_URL = "http://"
            + System.getProperty("svca.server", "127.0.0.1:8720") + "/weibo/statuses/update";

    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Posts a status at a place (latitude, longitude). */
    public void update(final String content, final String lat, final String lon,
            final RequestListener listener) {
        new Thread(() -> {
            try {
                String form = "access_token=" + encode(token.getToken()) + "&status=" + encode(content)
                        + "&lat=" + encode(lat) + "&long=" + encode(lon);
                HttpURLConnection http = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int status = http.getResponseCode();
                String answer = "";
                try (InputStream in = status == HttpURLConnection.HTTP_OK ? http.getInputStream()
                        : http.getErrorStream()) {
                    if (in != null) {
                        answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                if (status == HttpURLConnection.HTTP_OK) {
                    listener.onComplete(answer);
                } else {
                    listener.onError(new WeiboException(status + " " + answer));
                }
            } catch (IOException e) {
                listener.onIOException(e);
            }
        }).start();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
