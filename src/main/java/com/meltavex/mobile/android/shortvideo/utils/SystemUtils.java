/*
 * Reads a fresh snapshot of the system's memory figures through ActivityManager on each call and
 * answers only the available-memory value.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtils {
    /** Memory still free for apps, in bytes (from ActivityManager.MemoryInfo.availMem). */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
