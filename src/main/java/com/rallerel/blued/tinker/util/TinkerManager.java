package com.rallerel.blued.tinker.util;

import android.content.Context;

import com.bramevo.android.core.AppInfo;

/**
 * Crash protection for hot patches: every crash is counted while a patch is installed, and after
 * MAX_CRASH_COUNT crashes the patch is dropped (the app goes back to patch "0"), so a bad patch
 * cannot keep the app crashing.
 */
public class TinkerManager {
    public static final int MAX_CRASH_COUNT = 3;
    private static final String PREFS = "blued_tinker";

    private static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Context context = AppInfo.getAppContext();
            if (context == null || "0".equals(TinkerTools.getPatchParams())) {
                return;
            }
            int count = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("crash_count", 0) + 1;
            if (count >= MAX_CRASH_COUNT) {
                TinkerTools.setPatchCode("0");
                count = 0;
            }
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("crash_count", count).commit();
        }
    };

    public static Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return handler;
    }
}
