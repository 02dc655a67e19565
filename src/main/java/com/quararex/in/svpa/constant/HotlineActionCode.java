/*
 * Defines integer codes for the two hotline actions, calling and searching.
 */
package com.quararex.in.svpa.constant;

public class HotlineActionCode {
	public static final int ACTION_CALL = 0;
	public static final int ACTION_SEARCH = 1;
}
