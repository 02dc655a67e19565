package com.quararex.in.svpa.corpus;

/**
 * Reads an integer in Chinese, e.g. 1001 gives "一千零一" and 12580 gives "一万二千五百八十".
 */
public class Num2String {
	private static final String DIGITS = "零一二三四五六七八九";
	private static final String[] UNITS = { "千", "百", "十", "" };

	public static String readChinese(long number) {
		String s = read(number);
		// 10 to 19 are read 十, 十一 ... rather than 一十, 一十一
		return s.startsWith("一十") ? s.substring(1) : s;
	}

	private static String read(long number) {
		if (number >= 100000000) {
			return read(number / 100000000) + "亿" + readRest(number % 100000000, 10000000);
		}
		if (number >= 10000) {
			return read(number / 10000) + "万" + readRest(number % 10000, 1000);
		}
		if (number == 0) {
			return "零";
		}
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = 0, div = 1000; i < 4; i++, div /= 10) {
			int d = (int) (number / div % 10);
			if (d == 0) {
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append("零");
					zero = false;
				}
				sb.append(DIGITS.charAt(d)).append(UNITS[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The part below a 万 or 亿 place; a 零 comes first when it lacks its highest digit.
	 */
	private static String readRest(long rest, long highest) {
		if (rest == 0) {
			return "";
		}
		return (rest < highest ? "零" : "") + read(rest);
	}
}
