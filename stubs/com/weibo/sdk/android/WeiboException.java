/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: an error answer of
 * the Weibo server.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
