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

    /** The text with each #topic# coloured as a topic link. */
    public static CharSequence parseTopicLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        android.text.SpannableStringBuilder out = new android.text.SpannableStringBuilder(text);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([^#]+)#").matcher(text);
        int color = com.bramevo.android.utils.AppInfo.getAppContext().getResources().getColor(com.rallerel.blued.R.color.feed_username_color);
        while (m.find()) {
            out.setSpan(new android.text.style.ForegroundColorSpan(color), m.start(), m.end(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
