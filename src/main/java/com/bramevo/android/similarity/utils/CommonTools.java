package com.bramevo.android.similarity.utils;

import com.bramevo.android.utils.AppInfo;

public class CommonTools {

    /** The app's versionCode as text ("0" before AppInfo.initApp). */
    public static String getVersionCode() {
        return String.valueOf(AppInfo.versionCode);
    }

    /** The number in the text; 0 when it is empty or not a number. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
