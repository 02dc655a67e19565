/*
 * Chooses between an offline and an online speech-recognition result, each a JSON array, and
 * returns the JSON to use. Only the first element of each array is read, for its category code and
 * recognised text. Text length is counted after convertString, so Chinese characters weigh two.
 * Also holds two standalone text checks, one for Latin letters and one for a few fixed keywords.
 */
package com.quararex.in.svpa.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararex.svca.utils.GlobalSettings;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JudgeOfflineOnline {

    /**
     * Returns offlineJSON when both codes match and the online text is at most ten units longer,
     * otherwise onlineJSON; with equal codes, offline text of 4 Chinese characters (8) and online
     * of 10 (20), 20 > 8 + 10 keeps the online result.
     */
    public static String judgeOfflineOnline(String offlineASRInfo, String offlineJSON, String onlineASRInfo, String onlineJSON) throws Exception {
	GlobalSettings.printLog("test", "judgeOfflineOnline in...");

	int offlineCategoryCode = -1;
	int offlineTextLen = 0;

	JsonParser jsonParser = new JsonParser();

	// A non-array top level or a non-object element fails the casts and the exception propagates;
	// an empty array leaves code -1 and length 0, so two empty arrays compare equal and the
	// offline JSON is returned.
	JsonArray array = (JsonArray) jsonParser.parse(offlineJSON);
	Iterator< JsonElement > iterator = array.iterator();
	while (iterator.hasNext()) {
	    JsonElement ele = iterator.next();
	    if (((JsonObject) ele).has("categoryCode")) {
		offlineCategoryCode = ((JsonObject) ele).get("categoryCode").getAsInt();
	    }
	    else {
		// A missing code counts as 0, distinct from the -1 left by an empty array.
		offlineCategoryCode = 0;
	    }

	    if (((JsonObject) ele).has("inputText")) {
		String original = ((JsonObject) ele).get("inputText").getAsString();
		offlineTextLen = convertString(original).length();
	    }
	    else {
		offlineTextLen = 0;
	    }

	    break;
	}

	int onlineCategoryCode = -1;
	int onlineTextLen = 0;

	JsonArray onlineArray = (JsonArray) jsonParser.parse(onlineJSON);
	Iterator< JsonElement > onlineIterator = onlineArray.iterator();
	while (onlineIterator.hasNext()) {
	    JsonElement ele = onlineIterator.next();
	    if (((JsonObject) ele).has("categoryCode")) {
		onlineCategoryCode = ((JsonObject) ele).get("categoryCode").getAsInt();
	    }
	    else {
		onlineCategoryCode = 0;
	    }

	    // Online results read asrInputText, where offline results read inputText.
	    if (((JsonObject) ele).has("asrInputText")) {
		String original = ((JsonObject) ele).get("asrInputText").getAsString();
		onlineTextLen = convertString(original).length();
	    }
	    else {
		onlineTextLen = 0;
	    }

	    break;
	}

	GlobalSettings.printLog("test", "offlineCategoryCode = " + offlineCategoryCode);
	// One Chinese character converts to length 2, which makes the margin below five characters, or
	// 10.
	String test = convertString("好");
	GlobalSettings.printLog("test", "test.length = " + test.length());
	GlobalSettings.printLog("test", "onlineTextLen = " + onlineTextLen);
	GlobalSettings.printLog("test", "offlineTextLen = " + offlineTextLen);

	if (offlineCategoryCode == onlineCategoryCode) {
	    if (onlineTextLen > offlineTextLen + test.length() * 5) {
		GlobalSettings.printLog("test", "judgeOfflineOnline out step0...");
	    }
	    else {
		GlobalSettings.printLog("test", "judgeOfflineOnline out step1...");
		onlineJSON = offlineJSON;
	    }
	}
	else {
	    GlobalSettings.printLog("test", "judgeOfflineOnline out step2...");
	}

	return onlineJSON;
    }
    
    // 判断中文中是否有英文字符串
    public static boolean hasLetter(String str) {
	// matches() must cover the whole string, so this is true when any ASCII letter appears;
	// without DOTALL a line break anywhere makes it false.
	Pattern pattern = Pattern.compile(".*?[a-zA-Z]+.*");

	Matcher m = pattern.matcher(str);
	return m.matches();
    }

    // 按GBK编码取字节再按ISO8859_1解码，使每个汉字计为两个字符
    public static String convertString(String orginal) {
	String s = "";
	try {
	    // If GBK is unavailable the error is printed and an empty string is returned, so the
	    // length counts as 0.
	    s = new String(orginal.getBytes("GBK"), "ISO8859_1");
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	return s;
    }

    public static boolean isContainKeys(String text) {
	boolean contain = false;

	// The checks are case-sensitive, so "WiFi" or "3g" does not count.
	if (text.contains("wifi")) {
	    contain = true;
	}
	else if (text.contains("3G")) {
	    contain = true;
	}
	else if (text.contains("GPS")) {
	    contain = true;
	}

	return contain;
    }

}
