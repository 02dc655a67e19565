package com.quararex.in.svpa.analysis;

/**
 * Normalizes the digits and Latin letters of a text.
 */
public class DigitLetterNor {

	/**
	 * Turns full-width digits and letters into their ASCII forms, e.g. "ＱＱ１２" gives "QQ12".
	 * Every other character, the full-width comma included, is kept as it is.
	 */
	public static String letterNormalize(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if ((c >= '０' && c <= '９') || (c >= 'Ａ' && c <= 'Ｚ') || (c >= 'ａ' && c <= 'ｚ')) {
				c = (char) (c - 0xFEE0);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
