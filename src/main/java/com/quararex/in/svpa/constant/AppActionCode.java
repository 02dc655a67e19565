/*
 * Defines integer codes for app actions; the value 4 is not assigned, and update uses 5.
 */
package com.quararex.in.svpa.constant;

public class AppActionCode {
	public static final int ACTION_OPEN = 0;
	public static final int ACTION_DELETE = 1;
	public static final int ACTION_DOWNLOAD = 2;
	public static final int ACTION_INSTALL = 3;
	public static final int ACTION_UPDATE = 5;
}
