package com.quararex.in.svpa.util;

public class StringUtil {
	/**
	 * Returns true if the string is null or 0-length.
	 * 
	 * @param str the string to be examined
	 * @return true if str is null or zero length
	 */
	public static boolean isNullorEmpty(String str) {
		// A string of only spaces counts as not empty here.
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
