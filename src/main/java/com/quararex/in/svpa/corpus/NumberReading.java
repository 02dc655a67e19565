/*
 * Rewrites the Arabic digits in a short title into Chinese readings using five regex passes in a
 * fixed order, each pass working on the previous pass's output. The early passes claim special
 * cases (fixed well-known numbers, decade words, counted quantities and four-digit years), so the
 * later, broader passes see only what is left. Digit-by-digit readings come from the two static
 * maps, which differ only in how 1 is read. Whole-number readings come from
 * Num2String.readChinese.
 */
package com.quararex.in.svpa.corpus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberReading {
	/**
	 * 读一 读二 等等
	 */
	private static Map<Integer, String> numberStringMap = new HashMap<Integer, String>();

	/**
	 * 读幺 读二 等等
	 */
	private static Map<Integer, String> numberStringMap2 = new HashMap<Integer, String>();

	static {
		numberStringMap.put(0, "零");
		numberStringMap.put(1, "一");
		numberStringMap.put(2, "二");
		numberStringMap.put(3, "三");
		numberStringMap.put(4, "四");
		numberStringMap.put(5, "五");
		numberStringMap.put(6, "六");
		numberStringMap.put(7, "七");
		numberStringMap.put(8, "八");
		numberStringMap.put(9, "九");

		numberStringMap2.put(0, "零");
		numberStringMap2.put(1, "幺");
		numberStringMap2.put(2, "二");
		numberStringMap2.put(3, "三");
		numberStringMap2.put(4, "四");
		numberStringMap2.put(5, "五");
		numberStringMap2.put(6, "六");
		numberStringMap2.put(7, "七");
		numberStringMap2.put(8, "八");
		numberStringMap2.put(9, "九");
	}

	public static String readingNumber(String s) {
		// The leading group needs the start of the string or a non-digit, and the lookahead
		// forbids a following digit, so a listed number counts only as a whole digit run.
		// "爱我91手机助手" becomes "爱我九幺手机助手", while "112012玛雅预言" is left untouched here. When "365" is
		// followed by a digit, the lookahead fails and the engine backtracks to the longer 36524.
		String regex1 = "(^|[^\\d]+)(920|91|51|007|58|12580|10010|10086|12306|360|365|36524|8684|114|110|123|400)(?!\\d)";
		// Each matcher scans s as it stood when the matcher was built, so replacements inside the
		// loop do not change later finds.
		Matcher m = Pattern.compile(regex1).matcher(s);
		// Every map value is one character, so the digit-by-digit passes keep shift at 0. It
		// changes only in the third pass, where a whole-number reading can differ in length from
		// its four digits.
		int shift = 0;
		while (m.find()) {
			String digitString = m.group(2);
			StringBuilder readingBuilder = new StringBuilder();

			char[] chars = digitString.toCharArray();
			for (char c : chars) {
				int number = Integer.parseInt(String.valueOf(c));
				String readingPart = numberStringMap2.get(number);

				readingBuilder.append(readingPart);
			}

			s = splice(s, m, shift, readingBuilder.toString());
			shift += readingBuilder.length() - digitString.length();
		}

		// Decade words: a tens digit from 4 to 9 followed by 0, then 后 or 年代, is read with the
		// plain 一 map, so "80后新闻" becomes "八零后新闻".
		String regex2 = "(^|[^\\d]+)([4-9]0)(后|年代)";
		m = Pattern.compile(regex2).matcher(s);
		shift = 0;
		while (m.find()) {
			String digitString = m.group(2);
			StringBuilder readingBuilder = new StringBuilder();

			char[] chars = digitString.toCharArray();
			for (char c : chars) {
				int number = Integer.parseInt(String.valueOf(c));
				String readingPart = numberStringMap.get(number);

				readingBuilder.append(readingPart);
			}

			s = splice(s, m, shift, readingBuilder.toString());
			shift += readingBuilder.length() - digitString.length();
		}

		// Numbers from 1000 to 2999 followed by a listed measure word are read as one quantity, as
		// in "1001夜故事", before the year pass below can claim them.
		String regex3 = "(^|[^\\d]+)([1-2][0-9]{3})(个|台|位|支|夜)";
		m = Pattern.compile(regex3).matcher(s);
		shift = 0;
		while (m.find()) {
			String digitString = m.group(2);
			String readingPart = Num2String.readChinese(Integer
					.valueOf(digitString));

			s = splice(s, m, shift, readingPart);
			shift += readingPart.length() - digitString.length();
		}

		// Other standalone runs from 1000 to 2999 are treated as years and read digit by digit
		// with 幺, so "2012玛雅预言" becomes "二零幺二玛雅预言". The closing group needs a non-digit or the
		// end, so a longer run such as 112012 falls through to the last pass.
		String regex4 = "(^|[^\\d]+)([1-2][0-9]{3})([^\\d]+|$)";
		m = Pattern.compile(regex4).matcher(s);
		shift = 0;
		while (m.find()) {
			String digitString = m.group(2);
			StringBuilder readingBuilder = new StringBuilder();

			char[] chars = digitString.toCharArray();
			for (char c : chars) {
				int number = Integer.parseInt(String.valueOf(c));
				String readingPart = numberStringMap2.get(number);

				readingBuilder.append(readingPart);
			}

			s = splice(s, m, shift, readingBuilder.toString());
			shift += readingBuilder.length() - digitString.length();
		}

		// Any digits still left are read as one whole number, up to the long range.
		String regex5 = "([0-9]+)([^\\d]+|$)";
		m = Pattern.compile(regex5).matcher(s);
		while (m.find()) {
			String digitString = m.group(1);
			String readingPart = Num2String.readChinese(Long
					.valueOf(digitString));

			// Replaces the first occurrence of these digits in the current text rather than
			// splicing at the match position, so this pass keeps no shift. quoteReplacement stops
			// any $ or backslash in the reading from being taken as a group reference.
			s = s.replaceFirst(digitString, Matcher.quoteReplacement(readingPart));
		}

		return s;
	}

	/**
	 * Puts reading in place of group 2 of the current match; shift is how much earlier
	 * replacements in this pass have moved the text since the matcher was built.
	 */
	private static String splice(String s, Matcher m, int shift, String reading) {
		// For "爱我91手机助手" with shift 0, group 2 spans offsets 2 to 4, so the result keeps "爱我",
		// inserts the reading and resumes at "手机助手".
		return s.substring(0, m.start(2) + shift) + reading + s.substring(m.end(2) + shift);
	}

	/**
	 * Prints the reading of each sample title; between them the samples reach every pass,
	 * including digit runs that no earlier rule claims.
	 */
	public static void main(String[] args) {
		String[] ss = new String[] { "热血四合1", "91手机助手", "爱我91手机助手", "920读报指南",
				"51空间", "80后新闻", "80后生活", "活在70年代", "2012玛雅预言", "112012玛雅预言",
				"2012个传说", "1001夜故事", "幸运1998", "1616手机阅读器", "12580同城", "360美女",
				"360优化大师", "365日历", "10010掌上营业厅", "12星座拜见婆婆", "反恐24小时",
				"魅映第15期", "中国汽车市场2011年7月21日刊" };
		for (String s : ss) {
			System.out.println(s + " 的读法为：" + readingNumber(s));
		}
	}
}
