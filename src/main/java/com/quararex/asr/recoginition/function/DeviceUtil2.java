package com.quararex.asr.recoginition.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recogniser's small stored state, in the preferences "snda.speech": the licence that
 * LicenseStore saved and the online server address cache kept by OnlineRecognizer.
 */
public final class DeviceUtil2 {

	private DeviceUtil2() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(LicenseStore.PREFS, 0);
	}

	public static boolean isActivated(Context context) {
		return prefs(context).getBoolean(LicenseStore.KEY_ACTIVATED, false);
	}

	/** The encrypted expiry time of the offline licence, or null before any activation. */
	public static String getExpireTime(Context context) {
		return prefs(context).getString(LicenseStore.KEY_EXPIRED, null);
	}

	/** The status text shown while the engines work on the recorded speech. */
	public static String getWaitingText(Context context) {
		return "正在识别...";
	}

	public static String getIpCache(Context context) {
		return prefs(context).getString("ip_cache", "");
	}

	public static void setIpCache(Context context, String ip) {
		prefs(context).edit().putString("ip_cache", ip).commit();
	}

	public static long getRefreshTime(Context context) {
		return prefs(context).getLong("refresh_time", 0);
	}

	public static void setRefreshTime(Context context, long time) {
		prefs(context).edit().putLong("refresh_time", time).commit();
	}

	public static int getNetType(Context context) {
		return prefs(context).getInt("net_type", -1);
	}

	public static void setNetType(Context context, int type) {
		prefs(context).edit().putInt("net_type", type).commit();
	}

	public static String getAsrPort(Context context) {
		return prefs(context).getString("asr_port", "");
	}

	public static void setAsrPort(Context context, String port) {
		prefs(context).edit().putString("asr_port", port).commit();
	}

	public static String getNlpPort(Context context) {
		return prefs(context).getString("nlp_port", "");
	}

	public static void setNlpPort(Context context, String port) {
		prefs(context).edit().putString("nlp_port", port).commit();
	}
}
