/*
 * Parses a spoken Chinese number into an int with a character-by-character state machine that
 * tracks the running total, the pending digit, its place, and the largest place still allowed.
 * Plain Arabic strings go straight through Integer.parseInt, and malformed input gives -1.
 * digitValue maps one character to its value, and check compares toNumber against the expected
 * values in main's test list.
 */
package com.quararex.asr.recoginition.function;

public class NumberExtractor {
    private static String digitChars = "零一二三四五六七八九";
    private static String unitChars = "十百千万亿";

    /**
     * 两 and 幺 give 2 and 1; any other character gives its index in digitChars, or -1 when it is
     * absent.
     */
    private static int digitValue(char ch) {
        return ch == '两' ? 2 : ch == '幺' ? 1 : digitChars.indexOf(ch);
    }

    /**
     * 将汉语中文数字转成阿拉伯数字。
     *
     * 例如： “三十四” =&gt; 34 “三百二” =&gt; 320
     *
     * @param chineseNumber
     * @return 阿拉伯数字表示。如果输入有误则返回-1。
     */
    private static int toNumber(String chineseNumber) {
        // Whitespace is removed before the 零 check, so " 零 " gives 0.
        chineseNumber = chineseNumber.replaceAll("\\s+", "");

        // 特例零
        if (chineseNumber.equals("零"))
            return 0;

        // 上一个字符
        char lastChar = '.';

        //
        // 状态： 0 开始； 1 读到数字； 2 读到单位，后面需要数字； 8 读到零，后面需要数字
        //
        int state = 0;
        int value = 0;
        int counter = 0;    // 当前数字
        int counterUnit = 0;  // 单位
        // Starts at 100000 so that 万 is the largest unit accepted; each unit lowers it, which
        // rejects out-of-order units such as 五千九万.
        int maxUnit = 100000;  // 允许的最大单位

        try {
            value = Integer.parseInt(chineseNumber);
            return value;
        } catch (Exception ignored) {
        }

        // Runs one step past the end with a space as an end marker; whitespace was stripped above,
        // so no real character can be taken for it, and an empty string meets the marker in state
        // 0 and returns -1.
        for (int i = 0; i <= chineseNumber.length(); i++) {
            char curChar;
            String curCharStr;

            if (i < chineseNumber.length()) {
                curChar = chineseNumber.charAt(i);
                curCharStr = chineseNumber.substring(i, i + 1);
            } else {
                // 结束状态
                curChar = ' ';
                curCharStr = " ";
            }

            if (state == 0) {
                if ("一二两三四五六七八九".contains(curCharStr)) {
                    // 数字
                    counter = digitValue(curChar);
                    state = 1;
                } else if ("十".equals(curCharStr)) {
                    // A leading 十 stands for 10, and counterUnit 1 makes a following digit count
                    // as units, as in 十一.
                    maxUnit = 1;
                    counterUnit = 1;
                    value = 10;
                    state = 2;
                } else {
                    return -1;
                }
            } else if (state == 1) {
                // 读到数字，后面应是单位或结束。
                if (lastChar == '两' && curChar == '十') {
                    return -1;
                }
                if (!"十百千万".contains(curCharStr)) {
                    if (curChar == ' ') {
                        // At the end, the pending digit takes the place left by the last unit: in
                        // 九万五, counterUnit is 1000 after 万, so 90000 plus 5 times 1000 gives
                        // 95000.
                        return value + counter * (counterUnit == 0 ? 1 : counterUnit);
                    }
                    return -1;
                }

                // Only 十, 百, 千 and 万 reach this line, so unitValue is 10, 100, 1000 or 10000.
                int unitValue = digitValue(curChar) >= 0 ? 1 : curChar == '十' ? 10 : curChar == '百' ? 100 : curChar == '千' ? 1000 : curChar == '万' ? 10000 : curChar == '亿' ? 100000000 : -1;
                // Handles 十一万: after a leading 十, counterUnit is 1 and value is 10, so the digit
                // is added before scaling, giving 11 times 10000, or 110000.
                if (curChar == '万' && counterUnit == 1 && value < 10000) {
                    value = (value + counter) * 10000;
                    counterUnit = 1000;
                    maxUnit = 1000;
                    state = 2;
                } else if (unitValue > maxUnit) {
                    return -1;
                } else {
                    // The next bare digit takes the place one lower, and maxUnit drops so that no
                    // later unit may be as large: 三百 sets counterUnit to 10, so 三百二 gives 320.
                    counterUnit = unitValue / 10;
                    maxUnit = counterUnit;
                    value += counter * unitValue;
                    state = 2;
                }
            } else if (state == 2) {
                // 读到单位，后面应是数字、零、万或结束。
                if ("一二两三四五六七八九".contains(curCharStr)) {
                    counter = digitValue(curChar);
                    state = 1;
                } else if (curChar == '零') {
                    // 零 clears the place, so the next digit counts as units: 九万零五 gives 90005.
                    counterUnit = 0;
                    state = 8;
                } else if (curChar == '万' && value < 10000) {
                    value = value * 10000;
                    counterUnit = 1000;
                    maxUnit = 1000;
                } else if (curChar == ' ') {
                    return value;
                } else {
                    // Any other character aborts, and the loop exits to the final return with -1.
                    value = -1;
                    break;
                }
            } else if (state == 8) {
                //
                // 零 之后再读到数字。
                //
                if ("一二两三四五六七八九".contains(curCharStr)) {
                    counter = digitValue(curChar);
                    state = 1;
                } else if (curChar == ' ') {
                    // A trailing 零, as in 九万零, is rejected.
                    return -1;
                } else {
                    return -1;
                }
            }
            lastChar = curChar;
        }

        return value;
    }

    /**
     * Prints the value when toNumber matches dst; otherwise it prints a line marked X! with the
     * expected value, the actual value and the input.
     */
    private static void check(String str, int dst) {
        int value = toNumber(str);
        if (value == dst) {
            System.out.printf("\t%s = %d\n", str, dst);
        } else {
            System.out.printf("X! \t%d != %d (%s)\n", dst, value, str);
        }
    }

    public static void main(String[] args) {
        check("九万五", 95000);
        check("九万五千", 95000);
        check("五千九万", -1);
        check("五千零九万", -1);
        check("九万五百", 90500);
        check("九万零五百", 90500);
        check("九万零五", 90005);
        check("零", 0);
        check("658", 658);
        check("二百", 200);
        check("六百五十八", 658);

        check("两", 2);
        check("二", 2);

        check("二十万", 200000);
        check("十万", 100000);
        check("十一万", 110000);
    }
}
