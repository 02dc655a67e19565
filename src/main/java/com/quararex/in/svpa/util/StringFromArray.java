package com.quararex.in.svpa.util;

import java.util.ArrayList;

public class StringFromArray {
    public static String change (int[] array) {
        String retString = "";
        for (int j = 0; j < array.length; j++) {
            // Numbers are joined without separators, so {1, 23} and {12, 3} both give "123".
            retString += array[j];
        }

        return retString;
    }

    /**
     * Joins the elements of an ArrayList into one string, each quoted with ' and separated by commas.
     * @param arrayList
     * @return
     */
    public static String change (ArrayList< String > arrayList) {
        StringBuilder stringBuilder = new StringBuilder(); 

        // for each eachString (element) is of type String in the arrayList.
        for (String eachString: arrayList) {
            stringBuilder.append("'");
            stringBuilder.append(eachString);
            stringBuilder.append("',");
        }
        if (stringBuilder.length() == 0) {
            return "";
        }
        // Drops the trailing comma, so {"a","b"} gives 'a','b'.
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }
}
