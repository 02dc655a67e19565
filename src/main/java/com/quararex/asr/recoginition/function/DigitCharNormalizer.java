/*
 * Rewrites runs of spoken Chinese digit characters inside a sentence as Arabic digits, so 幺三六八九
 * becomes 13689, and main prints the result for five sample phrases.
 */
package com.quararex.asr.recoginition.function;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitCharNormalizer {
    /**
     * Maps each spoken digit to its value; 一 and 幺 both give 1.
     */
    private static Map<String, Integer> digitValues = new HashMap<String, Integer>();

    static {
        digitValues.put("零", 0);
        digitValues.put("一", 1);
        digitValues.put("幺", 1);
        digitValues.put("二", 2);
        digitValues.put("三", 3);
        digitValues.put("四", 4);
        digitValues.put("五", 5);
        digitValues.put("六", 6);
        digitValues.put("七", 7);
        digitValues.put("八", 8);
        digitValues.put("九", 9);
    }

    /**
     * Only runs of 3 to 20 digit characters match, so a pair like 五八 in 五八同城 stays as text, and a
     * run longer than 20 is matched 20 at a time.
     */
    private static Pattern digitPattern = Pattern.compile("[零幺一二三四五六七八九]{3,20}");

    public static void main(String[] argv) {
        String[] tests = { "打电话给幺三六八九号码七六五四一",
                "幺三六八九",
                "智能三六零好用吗",
                "五八同城",
                "幺幺二" };

        for (String text : tests) {
            System.out.println(normalize(text));
        }
    }

    private static String normalize(String input) {
        Matcher matcher = digitPattern.matcher(input);
        while (matcher.find()) {
            StringBuilder sb = new StringBuilder();
            for (char c : matcher.group().toCharArray()) {
                sb.append(digitValues.get(String.valueOf(c)));
            }
            // Each Chinese digit is one char and becomes one digit char, so input keeps its length
            // and the offsets the matcher takes from the original string still line up with the
            // edited copy.
            input = input.substring(0, matcher.start()) + sb.toString() + input.substring(matcher.end());
        }
        return input;
    }

}
