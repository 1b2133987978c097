package com.bramevo.android.core.utils;

/**
 * Log output of the core modules (android.util.Log under the same tags).
 */
public class Log {

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
