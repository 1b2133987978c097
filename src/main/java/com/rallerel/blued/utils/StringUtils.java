package com.rallerel.blued.utils;

/** The app's string helpers (emptiness, numbers); the work is done by {@link unnamed.StringUtils}. */
public class StringUtils extends unnamed.StringUtils {

    /** A count for display: 999 as is, 1200 as "1.2k", 3400000 as "3.4m"; text that is no number is shown as given. */
    public static String formatCount(String count) {
        long n;
        try {
            n = Long.parseLong(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            return count == null ? "" : count;
        }
        if (Math.abs(n) < 1000) {
            return String.valueOf(n);
        }
        double v;
        String unit;
        if (Math.abs(n) < 1000000) {
            v = n / 1000.0;
            unit = "k";
        } else {
            v = n / 1000000.0;
            unit = "m";
        }
        String s = String.format(java.util.Locale.ROOT, "%.1f", Math.floor(v * 10) / 10);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + unit;
    }

    /** The name to show for a user: my note for them when I set one, else their name. */
    public static String getDisplayName(String note, String name) {
        return isEmpty(note) ? (name == null ? "" : name) : note;
    }

    /** My note followed by the user's name in brackets, "note(name)", or just the name without a note. */
    public static String formatNoteName(String note, String name) {
        if (isEmpty(note)) {
            return name == null ? "" : name;
        }
        return isEmpty(name) ? note : note + "(" + name + ")";
    }

    /**
     * Feed or comment text for display: mention tokens "@(name:X,id:Y)" become "@X" and, when
     * withLinks, web addresses are underlined as links. The flags and page name are those of the
     * callers (highlight, at-users, links, page).
     */
    public static CharSequence toDisplayText(String text, boolean highlight, boolean withAt, boolean withLinks, String page) {
        if (text == null) {
            return "";
        }
        String plain = com.bramevo.android.utils.RegExpUtils.filteCopyText(text);
        if (plain == null) {
            plain = text;
        }
        android.text.SpannableString out = new android.text.SpannableString(plain);
        if (withLinks) {
            java.util.regex.Matcher m = android.util.Patterns.WEB_URL.matcher(plain);
            while (m.find()) {
                out.setSpan(new android.text.style.URLSpan(m.group()), m.start(), m.end(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }

    public static CharSequence formatContent(String text, boolean highlight, boolean withAt, boolean withLinks, String page) {
        return toDisplayText(text, highlight, withAt, withLinks, page);
    }
}
