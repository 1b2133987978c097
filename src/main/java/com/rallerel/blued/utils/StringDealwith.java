package com.rallerel.blued.utils;

public class StringDealwith {

    /** True for null, "" and the text "null" that the server sends for absent values. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
