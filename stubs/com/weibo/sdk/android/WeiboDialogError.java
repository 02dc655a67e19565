/*
 * Stand-in for the Weibo SDK (com.weibo.sdk.android), which no registry serves: an error of the
 * sign-in dialog, which the stand-in sign-in never shows.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
