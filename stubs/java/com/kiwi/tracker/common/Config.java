/* Stand-in for the Kiwi face-tracking SDK: its static settings. */
package com.kiwi.tracker.common;

import android.content.Context;

public class Config {
    public static int TRACK_MODE = 0;
    public static boolean isDebug = false;
    private static Context context;

    public static void setContext(Context c) { context = c; }
    public static Context getContext() { return context; }
}
