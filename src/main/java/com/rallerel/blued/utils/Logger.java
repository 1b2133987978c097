package com.rallerel.blued.utils;

import android.util.Log;

/**
 * Log lines under a tag; the parts of a message are joined without separators.
 */
public class Logger {

    public static void info(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
