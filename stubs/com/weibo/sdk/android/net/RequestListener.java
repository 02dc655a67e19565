/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: the listener of a
 * request to the Weibo server, called on the request's own thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

    /** response: the server's answer, a JSON object. */
    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
