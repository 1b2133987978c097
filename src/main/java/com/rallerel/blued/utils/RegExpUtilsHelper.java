package com.rallerel.blued.utils;

import android.text.TextUtils;

/** Text as the server sends it (HTML line breaks and entities) turned into display text. */
public class RegExpUtilsHelper {
    public static CharSequence parseText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String s = text.toString();
        String out = s.replaceAll("(?i)<br\\s*/?>", "\n").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return out.equals(s) ? text : out;
    }
}
