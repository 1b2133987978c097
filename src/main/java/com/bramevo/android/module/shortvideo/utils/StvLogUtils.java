/*
 * Writes the short-video module's log lines through android.util.Log, and does nothing unless
 * AppInfo.isDebug() is true; log and debug format their pattern first, while info passes its tag
 * and text as given.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.util.Log;

import com.bramevo.android.core.AppInfo;

/**
 * Short-video module log: messages are String.format patterns with their arguments; written only in debug builds.
 */
public class StvLogUtils {
    private static final String TAG = "shortvideo";

    private static String format(String msg, Object... args) {
        if (msg == null) return "";
        if (args == null || args.length == 0) return msg;
        // When a pattern does not fit its arguments, such as %d given a string, String.format
        // throws and the raw pattern is logged instead.
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void log(String msg, Object... args) {
        if (AppInfo.isDebug()) Log.v(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        if (AppInfo.isDebug()) Log.d(TAG, format(msg, args));
    }

    public static void info(String tag, String msg) {
        if (AppInfo.isDebug()) Log.i(tag, msg);
    }
}
