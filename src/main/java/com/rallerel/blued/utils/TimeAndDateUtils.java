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
}
