/*
 * Keeps one-time guide flags in a private preferences file. Each enum constant's name is the
 * stored key, and a flag reads false until it is marked.
 */
package com.rallerel.blued.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramevo.android.core.AppInfo;

public class GuidePreferences {
    private static SharedPreferences prefs;

    /**
     * The preferences handle is created on first use from the application context and cached in
     * the static field.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = AppInfo.getAppContext();
            prefs = context.getSharedPreferences("BLUED_SF_GUIDE", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public enum GUIDE_KEY {
        SHOWED_NEARBY_FILTER_DOT,
        SHOWED_NEARBY_RIGHT_DOT
    }

    public static boolean isGuideShown(GUIDE_KEY key) {
        return getPrefs().getBoolean(key.name(), false);
    }

    public static void markGuideShown(GUIDE_KEY key) {
        // `commit` writes synchronously, so the flag is persisted before this method returns.
        getPrefs().edit().putBoolean(key.name(), true).commit();
    }
}
