/*
 * Turns a string into every toneless pinyin reading it could have, one space-separated string per
 * combination, and converts ASCII characters between full-width and half-width forms.
 * computePinYinArray first folds full-width characters to half-width, then asks pinyin4j for each
 * character's readings and multiplies them together from left to right. A character with no
 * reading becomes a single char from PinyinEncoder.encodeNonHanyuChar, so it stays one token in
 * each result. The shared singleton holds the one output format, which the constructor configures.
 */
package com.quararex.in.svpa.pinyin;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @ClassName : HyPinYinHelper
 * @Description : 静态工具，增加对全角半角汉字的支持以及拼音生成
 */
public class HyPinYinHelper {
	/**
	 * A singleton instance.
	 */
	private static HyPinYinHelper instance = new HyPinYinHelper();

	/**
	 * @return A singleton instance.
	 */
	public static HyPinYinHelper getInstance() {
		return instance;
	}

	/**
	 * Private constructor; configures the pinyin output format.
	 */
	private HyPinYinHelper() {
		// Instance field initializers run before the constructor body, so outputFormat already
		// exists here even though it is declared below.
		init();
	}

	private final HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();

	private void init() {
		// WITH_V writes ü as the letter v, which matches the "v" vowel that PinyinEncoder encodes.
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	private ArrayList<String> filterPinYinList(String[] pinYinList) {
		ArrayList<String> pinYinArrayList = new ArrayList<String>();
		for (String pinYin : pinYinList) {
			// Dropping tones can make several readings of one character identical, so only the
			// first of each is kept, in the original order.
			if (pinYinArrayList.contains(pinYin) == false) {
				pinYinArrayList.add(pinYin);
			}
		}
		return pinYinArrayList;
	}

	private ArrayList<String> ComputeHanyuPinYinList(char hyChar) {
		String[] pinYinList = null;
		ArrayList<String> pinYinArrayList = null;
		try {
			pinYinList = PinyinHelper.toHanyuPinyinStringArray(hyChar,
					outputFormat);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		// A null or empty array, or a swallowed format exception, ends up here, so the character
		// becomes a one-item list holding 0x0400 plus its code.
		if (pinYinList == null || pinYinList.length == 0) {
			pinYinArrayList = new ArrayList<String>();
			pinYinArrayList.add(String
					.valueOf(PinyinEncoder.encodeNonHanyuChar(hyChar)));
		} else {
			pinYinArrayList = filterPinYinList(pinYinList);
		}

		return pinYinArrayList;
	}

	/**
	 * @param str
	 *            输入一个字符串，生成全部可能的拼音串的集合
	 * @return 拼音串的集合
	 * 
	 */
	public ArrayList<String> computePinYinArray(String str) {
		ArrayList<String> pinyinArrayList = new ArrayList<String>();
		String strDelSpace = null;
		if (str != null) {
			strDelSpace = toBanJiao(str.trim());
		}
		// Null input or input that is only whitespace returns an empty list.
		if (strDelSpace != null && strDelSpace.length() > 0) {
			char hyChar = strDelSpace.charAt(0);
			ArrayList<String> subPinYinArrayList = ComputeHanyuPinYinList(hyChar);
			addRange(pinyinArrayList, subPinYinArrayList);
			int charIndex = 1;
			// Each further character multiplies the count: characters with 2 and 3 readings give 2
			// × 3 = 6 strings.
			for (; charIndex < strDelSpace.length(); charIndex++) {
				hyChar = strDelSpace.charAt(charIndex);
				subPinYinArrayList = ComputeHanyuPinYinList(hyChar);
				pinyinArrayList = combinPinYinList(pinyinArrayList,
						subPinYinArrayList);
			}
		}
		return pinyinArrayList;
	}

	private void addRange(ArrayList<String> dest, ArrayList<String> src) {
		if (dest != null && src != null) {
			for (String str : src) {
				dest.add(str);
			}
		}
	}

	private ArrayList<String> combinPinYinList(ArrayList<String> ls1,
			ArrayList<String> ls2) {
		ArrayList<String> destList = new ArrayList<String>();
		// The existing prefixes stay in order: ["a b"] with ["c", "d"] gives ["a b c", "a b d"].
		for (String str1 : ls1) {
			for (String str2 : ls2) {
				destList.add(str1 + " " + str2);
			}
		}
		return destList;
	}

	/**
	 * 半角空格的 UTF-8 半角的值为 32 全角空格为 12288，半角为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
	 */
	private static final char SBC_SPACE = 12288;
	private static final char DBC_SPACE = 32;
	private static final char SBC_CHAR_START = 65281;
	private static final char SBC_CHAR_END = 65374;
	private static final char DBC_CHAR_START = 33;
	private static final char DBC_CHAR_END = 126;
	/**
	 * For example, 'A' (65) maps to 65 + 65248 = 65313 and back again.
	 */
	private static final int JIAO_CONVERT_STEP = 65248;

	/**
	 * 数字 0-9： [0-9] 大写英文字母 A-Z：[A-Z] 小写英文字母 a-z：[a-z] 特殊字符： !"#$%&'()*+,-./:;<=>?@[]^_`{|}~
	 * 
	 */
	public static String toQuanJiao(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The space is handled separately because 32 lies outside 33..126. A null src throws
			// NullPointerException from toCharArray.
			if (DBC_SPACE == c[i]) {
				c[i] = SBC_SPACE;
			} else if ((c[i] >= DBC_CHAR_START) && (c[i] <= DBC_CHAR_END)) {
				c[i] += JIAO_CONVERT_STEP;
			}
		}
		return new String(c);
	}

	public static String toBanJiao(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// This is the inverse of toQuanJiao. computePinYinArray calls it so full-width letters
			// and digits are looked up as their ASCII forms.
			if (c[i] == SBC_SPACE) {
				c[i] = DBC_SPACE;
			} else if (c[i] >= SBC_CHAR_START && c[i] <= SBC_CHAR_END) {
				c[i] -= JIAO_CONVERT_STEP;
			}
		}
		return new String(c);
	}

}
