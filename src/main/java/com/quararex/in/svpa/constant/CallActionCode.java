/*
 * Defines integer codes for call actions and for which of a contact's numbers to dial.
 */
package com.quararex.in.svpa.constant;

public class CallActionCode {
	public static final int ACTION_CALL = 0;
	public static final int ACTION_REDIAL = 1;
	public static final int ACTION_REPLY = 2;
	/**
	 * Calling until the call connects uses 9, separate from the 0 to 2 actions above.
	 */
	public static final int ACTION_CALL_TILL_THROUGH = 9;

	public static final int METHOD_PHONE = 0;
	public static final int METHOD_MOBILE_PHONE = 1;
	public static final int METHOD_LANDLINE = 2;
	public static final int METHOD_HOME_PHONE = 3;
	public static final int METHOD_OFFICE_PHONE = 4;
	public static final int METHOD_CAR_PHONE = 5;
	public static final int METHOD_ASSIST_PHONE = 6;

	/**
	 * METHOD_UNKNOWN shares 0 with METHOD_PHONE, so a method of 0 cannot tell the two apart.
	 */
	public static final int METHOD_UNKNOWN = 0;
}
