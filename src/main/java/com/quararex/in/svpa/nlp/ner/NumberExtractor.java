/*
 * Recognizes and converts numbers written in Chinese numerals or plain digits, and classifies
 * characters and strings by script. charType feeds typeOfRestName, and findNumber locates the
 * first numeral run in a text. hanzi2number and validNumber both turn a numeral string into a
 * value: hanzi2number scans right to left, while validNumber is a left-to-right state machine that
 * returns -1 on malformed input. Both rely on the shared digit and unit tables through getShu and
 * getWei, and main checks validNumber against expected values.
 */
package com.quararex.in.svpa.nlp.ner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberExtractor {
	static String str_shu = "零一二三四五六七八九";
	static char[] shu = str_shu.toCharArray();
	static String str_wei = "十百千万亿";
	static char[] wei = str_wei.toCharArray();

	/**
	 * Returns 1 for an ASCII digit, 2 for an uppercase letter and 3 for a lowercase letter. It
	 * returns 0 for the listed full-width punctuation and any other ASCII character, and 4 for
	 * anything else above 0x7F.
	 */
	public static int charType(char c) {
		int type = 1;
		if (c < '0' || c > '9') {
			if (c >= 'A' && c <= 'Z') {
				type = 2;
			}
			else if (c >= 'a' && c <= 'z') {
				type = 3;
			}
			else {
				String cc = String.format("%c", c);
				type = "（），。！？、".contains(cc) ? 0 : c > 0x7F ? 4 : 0;
			}
		}
		return type;
	}

	/**
	 * Returns 0 at the first type-0 character. Otherwise it codes the mix: 1 for digits only (an
	 * empty string also gives 1), 3 for letters only and 2 for letters with digits. With non-ASCII
	 * present it gives 4 with digits, 5 with letters, 7 with both and 8 alone.
	 */
	public static int typeOfRestName(String restName) {
		int result = 0;
		char[] buf = restName.toCharArray();
		boolean bDig = false;
		boolean bLet = false;
		boolean bHZ = false;
		int t;
		for (char c : buf) {
			t = charType(c);
			if (t == 0) {
				return result;
			}
			if (t == 1) bDig = true;
			if (t == 2 || t == 3) bLet = true;
			if (t == 4) bHZ = true;
		}
		result = (!bLet && !bHZ) ? 1
				: (!bDig && !bHZ) ? 3
						: (!bHZ) ? 2
								: (!bLet && bDig) ? 4
										: (bLet && !bDig) ? 5
												: (bLet && bDig) ? 7 : 8;
		return result;
	}

	/**
	 * 提取数字的起始结束位置
	 */
	public static Integer[] findNumber(String text) {
		// Both slots stay null when there is no match; otherwise they hold the [start, end) span
		// of the first run, which may contain 两 but not 亿.
		Integer[] ret = new Integer[2];
		String regexp = "(?:[零一二三四五六七八九十百千万两])+";
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			ret[0] = matcher.start();
			ret[1] = matcher.end();
		}

		return ret;
	}

	static int getShu(char c) {
		// 零 maps to 0 by its index in the table, 两 to 2, and any other character to -1.
		return (c == '两') ? 2 : str_shu.indexOf(c);
	}

	static int getWei(char c) {
		// Digits, including 零, get weight 1, so callers tell them apart from real units.
		return (getShu(c) >= 0) ? 1
				: c == '十' ? 10
						: c == '百' ? 100
								: c == '千' ? 1000 : c == '万' ? 10000 : c == '亿' ? 100000000
										: -1;
	}

	/**
	 * 该函数除支持纯数字，如“220”, 也支持如下的汉字描述: <br>
	 * “二万一千二百零三”
	 */
	public static long hanzi2number(String str) {
		try {
			// Plain digit strings within long range return here; anything else falls through to the
			// Chinese parse.
			return Long.parseLong(str);
		}
		catch (Exception e) {
			String s = str.replaceAll("\\s+", "");
			long result = 0;
			long mul = 1;
			long mul2 = 1;
			// mul is the largest unit seen so far and mul2 a smaller unit nested under it. Worked
			// example, "二十万": 万 sets mul=10000, 十 sets mul2=10, and 二 adds 10000*10*2=200000. A 零
			// has weight 1 and adds 0.
			for (int i = s.length() - 1; i >= 0; i--) {
				long tmpMul = getWei(s.charAt(i));
				// Any character that is neither a digit nor a unit makes the whole string invalid.
				if (tmpMul == -1) return -1;
				if (tmpMul > mul) {
					mul = tmpMul;
					mul2 = 1;
				}
				else if (tmpMul > mul2) {
					mul2 = tmpMul;
				}
				else {
					int shu = getShu(s.charAt(i));
					if (shu == -1) return -1;
					result += mul * mul2 * shu;
				}
			}
			// A leading 十 stands for 一十, as in "十五" or "十万".
			if (s.length() > 0 && s.charAt(0) == '十') result += mul * mul2;
			return result;
		}
	}

	public static int validNumber(String s) {
		int result = 0;
		s = s.replaceAll("\\s+", "");
		if (s.equals("零")) {
			return 0;
		}
		int state = 0; // 0-开始，1-上一个字符为数，2-上一个字符为其他（位），8-上一个字符为零
		int pre_shu = -1;
		int cur_wei = 0;
		// Each unit must be smaller than this cap, which becomes the unit divided by 10. For
		// example, in "五千九万" the 千 lowers the cap to 100, so the 万 returns -1.
		int cur_max_wei = 100000;
		char c, pre_char = 0x2E;
		try {
			// Plain digit strings within int range return here.
			return Integer.parseInt(s);
		}
		catch (Exception e) {}
		String s1;
		// The loop runs one step past the end with c set to ' ' as an end marker, which flushes
		// the last digit. Whitespace was stripped earlier, so ' ' can only mean the end.
		for (int i = 0; i <= s.length(); i++) {
			c = ' ';
			s1 = " ";
			if (i < s.length()) {
				c = s.charAt(i);
				s1 = s.substring(i, i + 1);
			}
			if (state == 0) {
				if ("一二两三四五六七八九".contains(s1)) {
					state = 1;
					pre_shu = getShu(c);
				}
				else if ("十".equals(s1)) {
					state = 2;
					// A leading 十 means 10. Setting the cap to 1 lets only a ones digit or the 万
					// case follow.
					result = 10;
					cur_wei = cur_max_wei = 1;
				}
				else {
					return -1;
				}
			}
			else if (state == 1) { // 上一个为数
				// The combination 两十 is rejected.
				if (pre_char == '两' && c == '十') return -1;
				if (!"十百千万".contains(s1)) {
					if (c == ' ') { // 数字后为空串
						// A bare final digit takes the unit below the last one. For "九万五", the 万
						// leaves cur_wei=1000, so 五 adds 5000 for 95000. After 零, or with no unit,
						// cur_wei is 0 and the digit counts as ones.
						if (cur_wei == 0) cur_wei = 1;
						result += (pre_shu * cur_wei);
						return result;
					}
					else {
						return -1;
					}
				}
				int wei = getWei(c);
				// 十 followed by a digit and 万, as in "十一万", multiplies the whole tens value.
				boolean tenWan = wei == 10000 && cur_wei == 1 && result < 100;
				if (!tenWan && wei > cur_max_wei) return -1; // 位依次变小
				state = 2;
				result = tenWan ? (result + pre_shu) * 10000 : result + (pre_shu * wei);
				cur_max_wei = cur_wei = wei / 10;
			}
			else if (state == 2) { // 上一个为位或开始
				if ("一二两三四五六七八九".contains(s1)) {
					state = 1;
					pre_shu = getShu(c);
				}
				else if (c == '零') {
					state = 8;
					// Resetting cur_wei makes a digit after 零 count as ones unless a unit follows.
					// For example, "九万零五" gives 90005.
					cur_wei = 0;
				}
				else if (c == '万' && cur_wei == 1 && result < 100) { // 如“二十万”
					result *= 10000;
					cur_max_wei = cur_wei = 1000;
				}
				else {
					// Ending right after a unit returns the total; any other character is invalid.
					return (c == ' ') ? result : -1;
				}
			}
			else if (state == 8) { // 零
				if ("一二两三四五六七八九".contains(s1)) {
					state = 1;
					pre_shu = getShu(c);
				}
				else if (c == ' ') {
					return -1;
				}
				else {
					return -1;
				}
			}
			pre_char = c;
		}

		return result;
	}

	/**
	 * Prints the input and value on a match, or an "X!" line with the expected and actual values.
	 */
	public static void unitTest(String s, int n) {
		int num1 = NumberExtractor.validNumber(s);
		if (num1 == n) System.out.printf("\t%s = %d\n", s, n);
		else
			System.out.printf("X! \t%d != %d (%s)\n", n, num1, s);
	}

	/**
	 * 本测试目的是对 该文件所实现的函数进行验证，如其未能正确处理输入数字，需要改进算法.
	 */
	public static void main(String[] args) {
		NumberExtractor.unitTest("九万五", 95000);
		NumberExtractor.unitTest("九万五千", 95000);
		NumberExtractor.unitTest("五千九万", -1);
		NumberExtractor.unitTest("五千零九万", -1);
		NumberExtractor.unitTest("九万五百", 90500);
		NumberExtractor.unitTest("九万零五百", 90500);
		NumberExtractor.unitTest("九万零五", 90005);
		NumberExtractor.unitTest("零", 0);
		NumberExtractor.unitTest("658", 658);
		NumberExtractor.unitTest("二百", 200);
		NumberExtractor.unitTest("六百五十八", 658);
		NumberExtractor.unitTest("两", 2);
		NumberExtractor.unitTest("二", 2);
		NumberExtractor.unitTest("二十万", 200000);
		NumberExtractor.unitTest("十万", 100000);
		NumberExtractor.unitTest("十一万", 110000);
	}

}
