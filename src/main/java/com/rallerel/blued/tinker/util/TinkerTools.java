package com.rallerel.blued.tinker.util;

import android.content.Context;

import com.bramevo.android.core.AppInfo;

/**
 * The patch state the app reports when it asks for patches.
 */
public class TinkerTools {
    private static final String PREFS = "blued_tinker";

    /** The code of the patch installed now ("0" when none). */
    public static String getPatchParams() {
        Context context = AppInfo.getAppContext();
        if (context == null) {
            return "0";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("patch_code", "0");
    }

    public static void setPatchCode(String code) {
        AppInfo.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("patch_code", code).commit();
    }

    /** A line about the installed patch for crash reports. */
    public static String getPatchInfo() {
        return "patch_code=" + getPatchParams();
    }
}
