/*
 * Defines string codes for a search engine (SE_) and for the kind of content sought (DOMAIN_). The
 * values are upper-case words, and some differ from the constant's suffix: SE_SNDA_QUANLOO holds
 * "QUANLOO", for example. Stored or compared values must therefore use the string, not the
 * constant's name.
 */
package com.quararex.in.svpa.constant;

public class SearchActionCode {

	public static final String SE_UNKNOWN = "UNKNOWN";
	public static final String SE_BAIDU = "BAIDU";
	public static final String SE_GOOGLE = "GOOGLE";
	public static final String SE_SNDA = "SNDA";
	public static final String SE_SOSO = "SOSO";
	public static final String SE_SNDA_QUANLOO = "QUANLOO";
	public static final String SE_SOGOU = "SOGOU";
	public static final String SE_SNDA_APP = "YYDAREN";
	public static final String SE_BING = "BING";

	public static final String DOMAIN_WEB = "WEB";
	public static final String DOMAIN_MP3 = "MP3";
	public static final String DOMAIN_APP = "APP";
	public static final String DOMAIN_GAME = "GAME";
	public static final String DOMAIN_MAP = "MAP";
	public static final String DOMAIN_VIDEO = "VIDEO";
	public static final String DOMAIN_IMAGE = "IMAGE";
	public static final String DOMAIN_DICT = "DICT";
	public static final String DOMAIN_NEWS = "NEWS";
	public static final String DOMAIN_BOOK = "BOOK";
}
