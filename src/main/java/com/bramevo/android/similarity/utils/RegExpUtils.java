package com.bramevo.android.similarity.utils;

/**
 * Text clean-up for copying: mention tokens "@(name:X,id:Y)" become "@X".
 */
public class RegExpUtils {

    public static String filter(String text) {
        return com.bramevo.android.utils.RegExpUtils.filteCopyText(text);
    }

    /** Text as plain words for the clipboard (mention tokens as "@name"). */
    public static String toPlainText(String text) {
        return filter(text);
    }

    public static String filterText(String text) {
        return filter(text);
    }
}
