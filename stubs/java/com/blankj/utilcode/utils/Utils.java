/* Stand-in for blankj utilcode 1.x (old `utils` package, not on Maven Central): holds the application context. */
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    /** The context given to init, else the app's context. */
    public static Context getContext() {
        if (context != null) return context;
        return com.bramevo.android.core.AppInfo.getAppContext();
    }
}
