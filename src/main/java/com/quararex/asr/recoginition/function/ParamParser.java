package com.quararex.asr.recoginition.function;

import android.text.TextUtils;

import com.quararex.asr.recoginition.config.ClientConfig;

/**
 * Reads the "key=value,key=value" strings that the app hands to SndaAsrEngine into a ClientConfig.
 * Keys it does not know are skipped; a pair without "=", a number that does not parse or
 * authorities without an appid throw SndaError(3, 0).
 */
public final class ParamParser {

	private ParamParser() {
	}

	/**
	 * Keys: appid (required), appkey, appname (the business id), e.g. "appid=123,appname=siri".
	 */
	public static void parseAuthorities(ClientConfig config, String authorities) throws SndaError {
		String[][] pairs = split(authorities);
		for (String[] pair : pairs) {
			if (pair[0].equalsIgnoreCase("appid")) {
				config.setAppId(pair[1]);
			} else if (pair[0].equalsIgnoreCase("appkey")) {
				config.setAppKey(pair[1]);
			} else if (pair[0].equalsIgnoreCase("appname")) {
				config.setBizId(pair[1]);
			}
		}
		if (TextUtils.isEmpty(config.getAppId())) {
			throw new SndaError(3, 0);
		}
	}

	/**
	 * Keys: Speech_saving (yes/no), Speech_format (pcm/amr), Speech_detection (1 on),
	 * Speech_detection_timeout and Speech_length_maxium (10 ms units), Asr_Result_Format,
	 * Asr_Disable_Partial_Result, Asr_ResultMode. Empty params keep the current values.
	 */
	public static void parseSessionParams(ClientConfig config, String params) throws SndaError {
		for (String[] pair : split(params)) {
			String key = pair[0];
			String value = pair[1];
			if (key.equalsIgnoreCase("Speech_saving")) {
				config.setSaveRecords(value);
			} else if (key.equalsIgnoreCase("Speech_format")) {
				config.setAudioFormat(value.equalsIgnoreCase("amr") ? 1 : 0);
			} else if (key.equalsIgnoreCase("Speech_detection")) {
				config.setSpeechDetection(toInt(value));
			} else if (key.equalsIgnoreCase("Speech_detection_timeout")) {
				config.setDetectionTimeout(toInt(value));
			} else if (key.equalsIgnoreCase("Speech_length_maxium")) {
				config.setMaxSpeechLength(toInt(value));
			} else if (key.equalsIgnoreCase("Asr_Result_Format")) {
				config.setResultFormat(toInt(value));
			} else if (key.equalsIgnoreCase("Asr_Disable_Partial_Result")) {
				config.setPartialResultMode(toInt(value));
			} else if (key.equalsIgnoreCase("Asr_ResultMode")) {
				config.setOfflineResultMode(toInt(value));
			}
		}
	}

	private static String[][] split(String params) throws SndaError {
		if (TextUtils.isEmpty(params)) {
			return new String[0][];
		}
		String[] items = params.split(",");
		String[][] pairs = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			int eq = items[i].indexOf('=');
			if (eq <= 0) {
				throw new SndaError(3, 0);
			}
			pairs[i] = new String[] { items[i].substring(0, eq).trim(), items[i].substring(eq + 1).trim() };
		}
		return pairs;
	}

	private static int toInt(String value) throws SndaError {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new SndaError(3, 0);
		}
	}
}
