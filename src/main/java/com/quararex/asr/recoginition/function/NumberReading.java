/*
 * Rewrites the Arabic numbers in a title string as Chinese text in five passes, each a regex over
 * the current string: fixed numbers read digit by digit with 幺 for 1, decade forms before 后 or 年代,
 * four-digit counts before a measure word, other four-digit numbers starting with 1 or 2, and then
 * any digits left. Each pass swaps the matched digits for Chinese, so later passes no longer see
 * them, and main prints the result for sample titles.
 */
package com.quararex.asr.recoginition.function;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberReading {
    private static Map<Integer, String> digitChars  = new HashMap<Integer, String>();
    /**
     * Same as digitChars, except that 1 is read as 幺.
     */
    private static Map<Integer, String> readingChars  = new HashMap<Integer, String>();
    static {
        digitChars.put(0, "零");
        digitChars.put(1, "一");
        digitChars.put(2, "二");
        digitChars.put(3, "三");
        digitChars.put(4, "四");
        digitChars.put(5, "五");
        digitChars.put(6, "六");
        digitChars.put(7, "七");
        digitChars.put(8, "八");
        digitChars.put(9, "九");

        readingChars.put(0, "零");
        readingChars.put(1, "幺");
        readingChars.put(2, "二");
        readingChars.put(3, "三");
        readingChars.put(4, "四");
        readingChars.put(5, "五");
        readingChars.put(6, "六");
        readingChars.put(7, "七");
        readingChars.put(8, "八");
        readingChars.put(9, "九");
    }

    private static String toReading(String input) {
        // 固定读法的数字
        Matcher matcher = Pattern.compile("(^|[^\\d]+)(920|91|51|007|58|12580|10010|10086|12306|360|365|36524|8684|114|110|123|400)(?!\\d)[^\\d]*")
                .matcher(input);
        // The number must follow the start or a non-digit, and (?!\d) forbids a digit after it, so
        // 91手机助手 becomes 九幺手机助手 while 9100 is left alone; for 36524 the 365 branch fails the
        // lookahead and the longer alternative matches.
        while (matcher.find()) {
            String text = matcher.group(2);
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray())
                sb.append(readingChars.get(Integer.parseInt(String.valueOf(c))));
            // replace swaps every occurrence of these digits in input, not only this match, while
            // the matcher keeps scanning the string it was created from.
            input = input.replace(text, sb.toString());
        }

        // 80后
        matcher = Pattern.compile("(^|[^\\d]+)([4-9]0)(后|年代)").matcher(input);
        // Only 40 to 90 followed by 后 or 年代 match here, read digit by digit, so 80后 becomes 八零后.
        while (matcher.find()) {
            String text = matcher.group(2);
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray())
                sb.append(digitChars.get(Integer.parseInt(String.valueOf(c))));
            input = input.replace(text, sb.toString());
        }

        // 2012个
        matcher = Pattern.compile("(^|[^\\d]+)([1-2][0-9]{3})(个|台|位|支|夜)")
                .matcher(input);
        // Four-digit numbers from 1000 to 2999 before 个, 台, 位, 支 or 夜 are replaced with
        // Num2String.getText() here, before the next pass could read them digit by digit.
        while (matcher.find()) {
            String text = matcher.group(2);
            input = input.replace(text, Num2String.getText());
        }

        // 2012年
        matcher = Pattern.compile("(^|[^\\d]+)([1-2][0-9]{3})([^\\d]+|$)").matcher(
                input);
        // Any remaining 1000 to 2999 that stands alone is read digit by digit, so 2012玛雅预言 becomes
        // 二零幺二玛雅预言; in 112012 a digit borders every four-digit run, so nothing matches.
        while (matcher.find()) {
            String text = matcher.group(2);
            StringBuilder sb = new StringBuilder();
            for (char c : text.toCharArray())
                sb.append(readingChars.get(Integer.parseInt(String.valueOf(c))));
            input = input.replace(text, sb.toString());
        }

        // 其他数字
        matcher = Pattern.compile("([0-9]+)([^\\d]+|$)").matcher(input);
        // Any digits still left are replaced with Num2String.getText().
        while (matcher.find()) {
            String text = matcher.group(1);
            input = input.replace(text, Num2String.getText());
        }

        return input;
    }

    public static void main(String[] args) {
        String[] texts = new String[] {
                "热血四合1", "91手机助手", "爱我91手机助手", "920读报指南", "51空间", "80后新闻",
                "80后生活", "活在70年代", "2012玛雅预言", "112012玛雅预言", "2012个传说",
                "1001夜故事", "幸运1998", "1616手机阅读器", "12580同城", "360美女",
                "360优化大师", "365日历", "10010掌上营业厅", "12星座拜见婆婆", "反恐24小时",
                "魅映第15期", "中国汽车市场2011年7月21日刊" };
        for (String text : texts) {
            System.out.println(text + " 的读法为：" + toReading(text));
        }
    }
}
