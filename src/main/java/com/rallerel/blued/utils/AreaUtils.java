package com.rallerel.blued.utils;

import android.content.Context;

import com.bramevo.android.core.BlueAppLocal;

import java.util.Locale;

/** Counts shown in small places: short forms with one decimal (Chinese 万/亿, otherwise K/M). */
public class AreaUtils {

    public static String formatCount(Context context, long count) {
        if (BlueAppLocal.isEnglish()) {
            if (count >= 1000000L) {
                return shorten(count, 1000000L) + "M";
            }
            if (count >= 1000L) {
                return shorten(count, 1000L) + "K";
            }
            return String.valueOf(count);
        }
        if (count >= 100000000L) {
            return shorten(count, 100000000L) + "亿";
        }
        if (count >= 10000L) {
            return shorten(count, 10000L) + "万";
        }
        return String.valueOf(count);
    }

    /** count / unit with one decimal, rounded down, the ".0" left out (12345/1000 -> "12.3"). */
    private static String shorten(long count, long unit) {
        long tenths = count * 10 / unit;
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return String.format(Locale.US, "%d.%d", tenths / 10, tenths % 10);
    }
}
