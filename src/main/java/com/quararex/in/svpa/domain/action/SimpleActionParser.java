/*
 * Maps short spoken commands to preset voice actions without deeper analysis. The constructor
 * fills two tables: one of exact phrases taken from pipe-separated lists, and one of anchored
 * regular expressions kept in insertion order. parse removes commas and full stops from the input.
 * It then tries the exact table, then each regex in turn, and wraps the first hit in a
 * ParsedRequest, or returns null.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.domain.action.call.CallAction;
import com.quararex.in.svpa.domain.action.sms.SMSAction;
import com.quararex.in.svpa.domain.appmgr.AppAction;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.request.VoiceAction;
import com.quararex.in.svpa.request.VoiceRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleActionParser {

	/**
	 * Every phrase from one put2map call maps to the same action instance, so all requests
	 * matching those phrases share it.
	 */
	Map<String, VoiceAction> simpleActionMap = new HashMap<String, VoiceAction>();

	/**
	 * Insertion order is match order. The first SMS entry needs a leading verb, so a bare 短信 skips
	 * it and matches the second entry. That gives SMSAction(1, null), even though the third entry
	 * would also match.
	 */
	Map<String, VoiceAction> simpleRegexActionMap = new LinkedHashMap<String, VoiceAction>();

	public SimpleActionParser() {
		put2map(simpleActionMap, "电话|打电话|打电话给|打开电话|拨号|快速拨号|回电话|拨电话", new CallAction());
		put2map(simpleActionMap, "报警|救命|110", new CallAction(0, "报警", "110", 0));
		put2map(simpleActionMap, "发微博|看微博|写微博", new AppAction(0, "微博", null, null));
		put2map(simpleActionMap, "开始拍照|拍照|照相|拍照片|相机|打开相机|打开照相机",
				new AppAction(0, null, null, "android.media.action.IMAGE_CAPTURE"));
		put2map(simpleActionMap, "开始摄像|摄像|开始录像|录像|摄像机|打开摄像机|打开录像机",
				new AppAction(0, null, null, "android.media.action.VIDEO_CAPTURE"));
		put2map(simpleActionMap, "开始录音|录音|录音机|打开录音|打开录音机",
				new AppAction(0, null, null, "android.provider.MediaStore.RECORD_SOUND"));
		put2map(simpleActionMap, "听音乐|音乐|打开音乐|播放音乐|音乐播放器|音乐播放",
				new AppAction(0, null, null, "android.intent.action.MUSIC_PLAYER"));
		put2map(simpleActionMap, "升级|更新系统|系统升级|系统更新",
				new AppAction(0, null, null, "snda.boombook.action.SYSTEM_UPGRADE"));
		simpleRegexActionMap
				.put("^(发送|发|写|传|回复|回)(一?[个下条则封着])?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言)$",
						new SMSAction());
		simpleRegexActionMap.put("^(查看|看|打开)?一?下?(我的)?(所有|全部)?(未读|新|未看|没看)?的?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言|信箱)$",
				new SMSAction(1, null));
		simpleRegexActionMap.put("^(查找|搜索|查询|查|找|搜)?一?下?(我的)?(未读|新|未看|没看)?的?(信息|短信息|短信|消息|短消息|短讯息|短讯|留言|信箱)$",
				new SMSAction(2, null));
		simpleRegexActionMap
				.put("^^(打开|查看|查找|搜索|查询|查|找|搜|看)?了?一?下?(全部|所有|我的)*(联系人|通讯录|电话簿|电话本)$",
						new ContactAction(1, null, null));
		simpleRegexActionMap.put("^(开房|订房|订酒店)$", new AppAction(0, "快捷酒店管家",
				Arrays.asList("com.openet.hotel.view"), "snda.boombook.action.HOTEL_RESERVATION"));
		simpleRegexActionMap.put("^(看|读|阅读)(书|小说)$", new AppAction(0, "云中书城",
				Arrays.asList("com.quararex.cloudary.launcher"), "snda.boombook.action.BOOK_READ"));
		simpleRegexActionMap.put("^(今天|看|查看)?天气(怎样|好吗)?$", new AppAction(0, "墨迹天气",
				Arrays.asList("com.moji.mjweather"), "snda.boombook.action.WEATHER_VIEW"));
	}

	/**
	 * Splits on the pipe character and stores each piece; a piece already in the map is
	 * overwritten by the later action.
	 */
	private void put2map(Map<String, VoiceAction> map, String text, VoiceAction action) {
		String[] texts = text.split("\\|");
		for (String t : texts) {
			map.put(t, action);
		}
	}

	public ParsedRequest parse(VoiceRequest request) {
		VoiceAction action = null;
		ParsedRequest parsedReq = new ParsedRequest();
		String actionText = request.getInputText().replaceAll("[，。]", "");
		// Text of 15 or more characters after stripping is never matched and yields null.
		if (actionText.length() < 15) {
			action = simpleActionMap.get(actionText);
			if (action == null) {
				for (Map.Entry<String, VoiceAction> pair : simpleRegexActionMap.entrySet()) {
					// The pattern is recompiled on every call. Every key starts with ^ and ends
					// with $, so find succeeds only on the whole text.
					Matcher m = Pattern.compile(pair.getKey()).matcher(actionText);
					if (m.find()) {
						// Found
						action = pair.getValue();
						break;
					}
				}
			}
			if (action != null) {
				parsedReq.setRequest(action, request);
			} else {
				parsedReq = null;
			}
		} else {
			parsedReq = null;
		}
		return parsedReq;
	}

}
