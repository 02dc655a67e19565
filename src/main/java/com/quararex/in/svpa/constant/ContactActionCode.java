/*
 * Defines integer codes for the two contact actions, adding and searching.
 */
package com.quararex.in.svpa.constant;

public class ContactActionCode {
	public static final int ACTION_ADD = 0;
	public static final int ACTION_SEARCH = 1;
}
