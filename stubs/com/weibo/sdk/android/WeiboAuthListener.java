/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: the listener of
 * Weibo.authorize.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

    /** values: "access_token" and "expires_in" (seconds). */
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
