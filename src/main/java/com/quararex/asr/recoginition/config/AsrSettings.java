package com.quararex.asr.recoginition.config;

/**
 * Process-wide settings of the recogniser, filled by SndaAsrEngine.init and setParams at app start
 * and read by every SndaRecognizeDlg and SndaRecognizeService.
 */
public final class AsrSettings {

	private static AsrSettings instance = null;

	private static String authorities = null;

	/** The engine mode: 0 online, 1 offline, 2 both. */
	private static short typeId = 2;

	private static String sessionParams = null;

	/** 0 until SndaLoadResTask has put the offline resources in place, then 1. */
	private static int state = 0;

	private AsrSettings() {
	}

	public static AsrSettings getInstance() {
		synchronized (AsrSettings.class) {
			if (instance == null) {
				instance = new AsrSettings();
			}
			return instance;
		}
	}

	public static void prepare() {
		getInstance();
	}

	public static void setAuthorities(String value) {
		authorities = value;
	}

	public static String getAuthorities() {
		return authorities;
	}

	public static void setTypeId(short value) {
		typeId = value;
	}

	public static int getEngineMode() {
		return typeId;
	}

	public static void setParams(String value) {
		sessionParams = value;
	}

	public static String getSessionParams() {
		return sessionParams;
	}

	public static void setState(int value) {
		state = value;
	}

	public static int getState() {
		return state;
	}
}
