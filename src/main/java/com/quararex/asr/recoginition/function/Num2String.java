/*
 * Holds tables of Chinese digit names for 0 to 9 and of unit names keyed by place count. getText
 * takes no argument and returns null, and main prints that result once for each of its thirteen
 * sample values.
 */
package com.quararex.asr.recoginition.function;

import java.util.HashMap;
import java.util.Map;

public class Num2String {
    private static Map<Integer, String> digitNames  = new HashMap<Integer, String>();
    /**
     * Keyed by the number of places: 1 has no unit name, 2 is 十, and so on up to 5 for 万.
     */
    private static Map<Integer, String> unitNames = new HashMap<Integer, String>();
    static {
        digitNames.put(0, "零");
        digitNames.put(1, "一");
        digitNames.put(2, "二");
        digitNames.put(3, "三");
        digitNames.put(4, "四");
        digitNames.put(5, "五");
        digitNames.put(6, "六");
        digitNames.put(7, "七");
        digitNames.put(8, "八");
        digitNames.put(9, "九");

        unitNames.put(1, "");
        unitNames.put(2, "十");
        unitNames.put(3, "百");
        unitNames.put(4, "千");
        unitNames.put(5, "万");
    }

    public static void main(String[] argv) {
        int[] values = {
                7, 2, 13,
                23, 1000, 100,
                102, 2000042, 1298302000,
                1003, 1030, 1000,
                20000000
        };
        for (int i = 0; i < values.length; ++i)
            System.out.println(getText());
    }

    public static String getText() {
        return null;
    }
}
