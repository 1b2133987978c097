package com.rallerel.blued.utils;

/**
 * Time texts of the find pages.
 */
public class TimeAndDateUtils {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" when withHours or an hour or more is left; negative counts
     * as 0. formatSeconds(3725, false) is "01:02:05", formatSeconds(65, false) "01:05".
     */
    public static String formatSeconds(int seconds, boolean withHours) {
        int s = Math.max(0, seconds);
        int h = s / 3600, m = (s % 3600) / 60, sec = s % 60;
        if (withHours || h > 0) {
            return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", h, m, sec);
        }
        return String.format(java.util.Locale.ROOT, "%02d:%02d", m, sec);
    }

    /** A server timestamp (seconds, or ms when already that large) as ms; 0 for no number. */
    public static long parseTimestamp(String timestamp) {
        long t;
        try {
            t = Long.parseLong(timestamp == null ? "" : timestamp.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return t < 100000000000L ? t * 1000L : t;
    }

    /** A time (ms) for lists: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String formatTime(android.content.Context context, long timeMillis) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        String pattern;
        if (now.get(java.util.Calendar.YEAR) != then.get(java.util.Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(java.util.Calendar.DAY_OF_YEAR) != then.get(java.util.Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(timeMillis));
    }

    /** How long ago a time (ms) was, in the device's words ("5 minutes ago", "Yesterday"...). */
    public static String formatRelativeTime(android.content.Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - timeMillis) < android.text.format.DateUtils.MINUTE_IN_MILLIS) {
            timeMillis = now;
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** A server time in seconds (as text) in the given date pattern; "" for no number. */
    public static String formatTime(String seconds, String pattern) {
        long ms = parseTimestamp(seconds);
        if (ms == 0) {
            return "";
        }
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(ms));
    }

    /** Whether the time (ms) falls in the current calendar year. */
    public static boolean isSameYear(long timeMillis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return then.get(java.util.Calendar.YEAR) == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** Day format (yyyy-MM-dd), one per thread. */
    public static final ThreadLocal<java.text.SimpleDateFormat> dateFormat = new ThreadLocal<java.text.SimpleDateFormat>() {
        @Override
        protected java.text.SimpleDateFormat initialValue() {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
        }
    };
}
