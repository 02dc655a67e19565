/*
 * Defines integer codes for the top-level intent of a voice command, plus a lookup from each code
 * to a readable name. The static block fills codeNameMap once, when the class is initialized, so
 * the map is full before getCategoryName can run. Some codes have no name: ACTION_NA,
 * ACTION_ANDROID, ACTION_ASTRO, ACTION_UNCERTAIN, ACTION_APP_SEARCH, ACTION_MUSIC_SEARCH and
 * ACTION_RAIL_SEARCH are absent, and lookups for them return null.
 */
package com.quararex.in.svpa.constant;

import java.util.HashMap;
import java.util.Map;

public class VoiceActionCode {

	public static final int ACTION_CALL = 1;
	public static final int ACTION_SMS = 2;
	public static final int ACTION_REMINDER = 3;
	public static final int ACTION_ALARM = 4;
	public static final int ACTION_NAVI = 5;
	public static final int ACTION_OPEN_WEBSITE = 6;
	public static final int ACTION_SEARCH = 7;
	public static final int ACTION_TRANSLATION = 8;
	public static final int ACTION_WEIBO = 9;
	public static final int ACTION_PHONE_CONFG = 10;
	public static final int ACTION_MEDIA_PLAY = 12;
	public static final int ACTION_CONTACT = 13;
	public static final int ACTION_SEND_CONTACT = 14;
	public static final int ACTION_HOTLINE = 15;
	public static final int ACTION_ANDROID = 30;
	public static final int ACTION_MEMO = 24;
	public static final int ACTION_COUNTDOWN = 25;
	public static final int ACTION_APP_MGR = 26;

	public static final int ACTION__QA = 100;

	public static final int ACTION_WEATHER = 90;
	public static final int ACTION_ASTRO = 91;
	// 表示待定
	public static final int ACTION_UNCERTAIN = 99;
	/**
	 * The negative codes mark results that are not a definite command; ACTION_NA is 0 and sits
	 * between them and the positive command codes.
	 */
	public static final int ACTION_MAYBE_SEARCH = -2;
	public static final int ACTION_INVALID = -1;
	public static final int ACTION_BAD_NET = 999;
	public static final int ACTION_NA=0;

	/**
	 * Search subtypes use the range 71 to 76, apart from the general ACTION_SEARCH, which is 7.
	 */
	public static final int ACTION_POI_SEARCH = 71;
	public static final int ACTION_CONTENT_SEARCH = 72;
	public static final int ACTION_GAME_SEARCH = 73;
	public static final int ACTION_APP_SEARCH = 74;
	public static final int ACTION_MUSIC_SEARCH = 75;
	public static final int ACTION_RAIL_SEARCH = 76;

	/**
	 * Keys are boxed codes. A name is not always the constant's suffix: ACTION_WEIBO maps to "SNS"
	 * and ACTION_PHONE_CONFG maps to "SETTING", while ACTION_CONTENT_SEARCH keeps its prefix as
	 * "ACTION_CONTENT_SEARCH".
	 */
	final static Map<Integer, String> codeNameMap = new HashMap<Integer, String>();

	static {
		codeNameMap.put(ACTION_INVALID, "INVALID");
		codeNameMap.put(ACTION_MAYBE_SEARCH, "MAYBESEARCH");
		codeNameMap.put(ACTION_CALL, "CALL");
		codeNameMap.put(ACTION_SMS, "SMS");
		codeNameMap.put(ACTION_REMINDER, "REMINDER");
		codeNameMap.put(ACTION_ALARM, "ALARM");
		codeNameMap.put(ACTION_NAVI, "NAVIGATION");
		codeNameMap.put(ACTION_OPEN_WEBSITE, "WEBSITE");
		codeNameMap.put(ACTION_SEARCH, "SEARCH");
		codeNameMap.put(ACTION_TRANSLATION, "TRANSLATION");
		codeNameMap.put(ACTION_WEIBO, "SNS");
		codeNameMap.put(ACTION_PHONE_CONFG, "SETTING");
		codeNameMap.put(ACTION_MEDIA_PLAY, "MULTIMEDIA");
		codeNameMap.put(ACTION_CONTACT, "CONTACT");
		codeNameMap.put(ACTION_SEND_CONTACT, "SEND_CONTACT");
		codeNameMap.put(ACTION_HOTLINE, "HOTLINE");
		codeNameMap.put(ACTION_MEMO, "MEMO");
		codeNameMap.put(ACTION_COUNTDOWN, "COUNTDOWN");
		codeNameMap.put(ACTION_APP_MGR, "APP_MGR");
		codeNameMap.put(ACTION__QA, "QA");
		codeNameMap.put(ACTION_WEATHER, "WEATHER");
		codeNameMap.put(ACTION_POI_SEARCH, "POISEARCH");
		codeNameMap.put(ACTION_CONTENT_SEARCH, "ACTION_CONTENT_SEARCH");
		codeNameMap.put(ACTION_GAME_SEARCH, "ACTION_GAME_SEARCH");
		codeNameMap.put(ACTION_BAD_NET, "ACTION_BAD_NET");
	}

	/**
	 * The int is boxed to an Integer for the lookup. getCategoryName(10) returns "SETTING", while
	 * getCategoryName(74) returns null because no entry was put for that code.
	 */
	public static String getCategoryName(int cat_code) {
		return codeNameMap.get(cat_code);
	}

}
