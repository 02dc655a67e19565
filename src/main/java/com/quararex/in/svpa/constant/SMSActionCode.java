/*
 * Defines integer codes for sending, reading and searching text messages.
 */
package com.quararex.in.svpa.constant;

public class SMSActionCode {

	public static final int SEND = 0;
	public static final int READ = 1;
	public static final int SEARCH = 2;
}
