/*
 * Static helpers over one private preferences file named "preferences", separate from the files
 * PrefAccessor uses. The file is opened with the first context given and cached in a static field,
 * so later calls reuse it whatever context they pass. Each setting has a fixed key and a default
 * in its getter, and the setters go through the putX helpers, which commit synchronously.
 */
package com.quararex.svca.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各种配置项保存地方
 * 
 */
public class PreferenceConfig {
	private static SharedPreferences preferences;

	/**
	 * Lazily opened without locking; once cached, the context argument is no longer used.
	 */
	private static SharedPreferences getPreference(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(
					"preferences", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreference(context).edit();
	}

	public static boolean getBoolean(Context context, String key, boolean defVal) {
		return getPreference(context).getBoolean(key, defVal);
	}

	public static long getLong(Context context, String key, long defVal) {
		return getPreference(context).getLong(key, defVal);
	}

	/**
	 * commit writes to disk before returning; its success result is ignored here and in the other
	 * put helpers.
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(key, value);
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * NLP引擎
	 */
	public static String getNlpEngine(Context context) {
		// Defaults to "online" when no engine was ever set.
		return getPreference(context).getString("nlpengine",
				"online");
	}

	public static void setNlpEngine(Context context, String value) {
		putString(context, "nlpengine", value);
	}

	/**
	 * 城市
	 */
	public static String getCitySummary(Context context) {
		// The default is a fixed pair of names joined by "|".
		return getPreference(context).getString(
				"usercity", "上海|浦东新区");
	}

	public static void setCitySummary(Context context, String value) {
		putString(context, "usercity", value);
	}

	/**
	 * 快捷面板
	 */

	public static boolean isShortCutExited(Context context) {
		// Defaults to false until setShortCutExited stores a value.
		return getPreference(context).getBoolean(
				"shortcuts", false);
	}

	public static void setShortCutExited(Context context, boolean exited) {
		putBoolean(context, "shortcuts", exited);
	}

	/**
	 * TTS引擎播放
	 */
	public static boolean isPlayTts(Context context) {
		return getPreference(context).getBoolean(
				"playtts", false);
	}

	public static void setPlayTts(Context context, boolean play) {
		putBoolean(context, "playtts", play);
	}

	/**
	 * 记录新浪微博的授权信息
	 */
	public static void setWeiboOauthToken(Context context, String value) {
		putString(context, "weibotoken", value);
	}

	public static String getWeiboOauthToken(Context context) {
		return getPreference(context).getString(
				"weibotoken", "");
	}

	/**
	 * The expiry is kept as a string and reads back as "" when unset.
	 */
	public static void setWeiboOauthTokenExpriesIn(Context context, String value) {
		putString(context, "expiresin", value);
	}

	public static String getWeiboOauthTokenExpriesIn(Context context) {
		return getPreference(context).getString(
				"expiresin", "");
	}

	/**
	 * 上传Log时间戳
	 */
	public static long getLastUploadLogTimestamp(Context context) {
		// Returns 0 when no upload was ever recorded.
		return getPreference(context).getLong(
				"uploadlogtimestamp", 0);
	}

	public static void setLastUploadLogTimestamp(Context context, long value) {
		putLong(context, "uploadlogtimestamp", value);
	}

	/**
	 * 记录上次更新成功的tts离线库版本
	 */
	public static int getTtsVersion(Context context) {
		// Returns 0 when no TTS library version has been recorded.
		return getPreference(context).getInt("ttsversion", 0);
	}

	public static void setTtsVersion(Context context, int value) {
		putInt(context, "ttsversion", value);
	}

}
