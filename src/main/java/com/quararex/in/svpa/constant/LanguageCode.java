package com.quararex.in.svpa.constant;

/**
 * 检索的语言代码
 */
public class LanguageCode {
	// 英语
	public static final String LANG_ENGLISH = "en";
	// 日语
	public static final String LANG_JAPAN = "ja";
	// 韩语
	public static final String LANG_KOREA = "ko";
	// 简体中文
	public static final String LANG_CHINA = "cn";
	// 法国
	public static final String LANG_FRANCE = "fr";
	// 德国
	public static final String LANG_GERMANY = "de";
	// 俄国
	public static final String LANG_RUSSIA = "ru";
	// 意大利
	public static final String LANG_ITALIAN = "it";
}
