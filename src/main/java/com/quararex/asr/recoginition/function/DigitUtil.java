/*
 * Converts a number written in Chinese, using standard or formal characters, or in ASCII digits,
 * into an int. parse first tries Integer.parseInt; when that fails, it rewrites formal characters
 * to standard ones and hands the array to parseChars, which splits recursively on the largest unit
 * present. indexOf finds those units, and main prints the value of 零三.
 */
package com.quararex.asr.recoginition.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tool method about Integer functions.
 *
 */
public class DigitUtil {
    private DigitUtil(){}

    /**
     * Holds the ASCII digits '0' through '9', filled by the static block.
     */
    private static Set<Character> digitSet = new HashSet<Character>();

    private static char[] standardChars = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九', '十', '百', '千', '万', '亿' };
    /**
     * Parallel to standardChars: the formal character at each index maps to the standard one at
     * that index, and 万 and 亿 appear in both arrays, so they map to themselves.
     */
    private static char[] formalChars = { '零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖', '拾', '佰', '仟', '万', '亿' };

    static private Map<Character, Character> formalToStandard = new HashMap<Character, Character>();
    static {
        for (int i = 0; i < formalChars.length; ++i)
            formalToStandard.put(formalChars[i], standardChars[i]);

        for (char c = '0'; c <= '9'; ++c)
            digitSet.add(c);
    }

    /**
     * Returns the first index of c in chars[start, end), or -1, so a caller can test whether a
     * unit sits at start or anywhere in the range.
     */
    private static int indexOf(char[] chars, int start, int end, char c) {
        for (int i = start; i < end; ++i) {
            if (chars[i] == c)
                return i;
        }

        return -1;
    }

    /**
     * Reads chars[start, end) as a number. A lone last digit is multiplied by unit, which is how a
     * bare digit after a unit takes the next lower place. A lone 十 gives 10; any other single
     * character that is not 1-9 gives 0.
     */
    private static int parseChars(char[] chars, int start, int end, int unit) {
        int ret = 0;
        if (start == end)
            return ret;
        else if (start + 1 == end) {
            switch(chars[start]) {
                case '1':
                case '一': ret = unit * 1; break;
                case '2':
                case '二': ret = unit * 2; break;
                case '3':
                case '三': ret = unit * 3; break;
                case '4':
                case '四': ret = unit * 4; break;
                case '5':
                case '五': ret = unit * 5; break;
                case '6':
                case '六': ret = unit * 6; break;
                case '7':
                case '七': ret = unit * 7; break;
                case '8':
                case '八': ret = unit * 8; break;
                case '9':
                case '九': ret = unit * 9; break;
                case '十': ret = 10; break;
            }
        } else if (indexOf(chars, start, end, '零') == start ||
                indexOf(chars, start, end, '0') == start) {
            // A leading 零 or 0 is dropped and the rest is read with unit 1, so in 一百零五 the part
            // after 百 is 零五, which reads as 5, giving 105.
            return parseChars(chars, start + 1, end, 1);
        } else {
            int sep;

            // Units are tried from largest to smallest, so the first split falls on the highest
            // place, and the part after the unit is read with the next lower place as unit: 一万五 is
            // 10000 plus 五 times 1000, or 15000.
            sep = indexOf(chars, start, end, '亿');
            if (sep != -1) {
                int prefix = parseChars(chars, start, sep, 1);
                // This is int arithmetic, so a prefix of 22 or more before 亿 passes
                // Integer.MAX_VALUE and wraps.
                ret = prefix * 100000000;
                int postfix = parseChars(chars, sep + 1, end, 10000000);
                ret += postfix;
            } else {
                sep = indexOf(chars, start, end, '万');
                if (sep != -1) {
                    int prefix = parseChars(chars, start, sep, 1);
                    ret = prefix * 10000;
                    int postfix = parseChars(chars, sep + 1, end, 1000);
                    ret += postfix;
                } else {
                    sep = indexOf(chars, start, end, '千');
                    if (sep != -1) {
                        int prefix = parseChars(chars, start, sep, 1);
                        ret = prefix * 1000;
                        int postfix = parseChars(chars, sep + 1, end, 100);
                        ret += postfix;
                    } else {
                        sep = indexOf(chars, start, end, '百');
                        if (sep != -1) {
                            int prefix = parseChars(chars, start, sep, 1);
                            ret = prefix * 100;
                            int postfix = parseChars(chars, sep + 1, end, 10);
                            ret += postfix;
                        } else {
                            sep = indexOf(chars, start, end, '十');
                            if (sep != -1) {
                                // A leading 十 has no digit before it, so its count is 1: 十五 gives
                                // 10 plus 5, or 15, while 二十三 gives 20 plus 3.
                                int prefix = sep == start ? 1 : parseChars(chars, start, sep, 1);
                                ret = prefix * 10;
                                int postfix = parseChars(chars, sep + 1, end, 1);
                                ret += postfix;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * str must be non-empty, since charAt(0) is read first. One leading + is dropped, plain digit
     * strings go through Integer.parseInt, and anything parseInt rejects falls to the Chinese
     * reader.
     */
    private static Integer parse(String str) {
        int i = str.charAt(0) == '+' ? 1 : 0;

        try {
            if (str.charAt(0) == '+')
                str = str.substring(1);
            return Integer.parseInt(str);
        } catch(Exception e) {
            // Formal characters are replaced in place, so 叁佰 is read as 三百: prefix 3 times 100,
            // with an empty tail, gives 300.
            char[] chars = str.toCharArray();
            for (i = 0; i < chars.length; ++i) {
                Character standard = formalToStandard.get(chars[i]);
                if (standard != null)
                    chars[i] = standard;
            }
            return parseChars(chars, 0, chars.length, 1);
        }
    }

    public static void main(String[] argv) {
        // For 零三, parseInt fails, the leading 零 is dropped and 三 reads as 3, so 3 is printed.
        System.out.println(parse("零三"));
    }
}
