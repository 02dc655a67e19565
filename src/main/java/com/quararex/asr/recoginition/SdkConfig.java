/*
 * Holds the SDK version string and a static debug switch that the listeners read directly to gate
 * their logging.
 */
package com.quararex.asr.recoginition;

public final class SdkConfig {

	public static boolean debug = false;
	
	public static String getVersion() {
		return "1.0.1";
	}
	
	public static void setDebug(boolean debug) {
		SdkConfig.debug = debug;
	}
	
	public static boolean isDebug() {
		return SdkConfig.debug;
	}
}
