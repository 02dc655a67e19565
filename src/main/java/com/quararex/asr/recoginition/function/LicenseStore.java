package com.quararex.asr.recoginition.function;

import android.content.Context;

/**
 * Keeps what the licence server granted the offline engine, in the recogniser's preferences
 * "snda.speech"; DeviceUtil2 reads it back.
 */
public final class LicenseStore {

	static final String PREFS = "snda.speech";
	static final String KEY_EXPIRED = "expired";
	static final String KEY_ACTIVATED = "activated";

	private LicenseStore() {
	}

	/** Stores the expiry as VerifyThread encrypted it. */
	public static void saveExpired(Context context, String expired) {
		context.getSharedPreferences(PREFS, 0).edit().putString(KEY_EXPIRED, expired).commit();
	}

	public static void setActivated(Context context, boolean activated) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean(KEY_ACTIVATED, activated).commit();
	}
}
