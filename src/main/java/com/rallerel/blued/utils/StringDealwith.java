package com.rallerel.blued.utils;

public class StringDealwith {

    /** True for null, "" and the text "null" that the server sends for absent values. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** The integer in str, or def when str is empty or not an integer. */
    public static int StringToInteger(String str, int def) {
        if (isEmpty(str)) {
            return def;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The long in str, or def when str is empty or not a whole number. */
    public static long StringToLong(String str, long def) {
        if (isEmpty(str)) {
            return def;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
