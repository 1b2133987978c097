package com.bramevo.android.similarity.utils;

import com.bramevo.android.utils.AppInfo;

public class CommonTools {

    /** The app's versionCode as text ("0" before AppInfo.initApp). */
    public static String getVersionCode() {
        return String.valueOf(AppInfo.versionCode);
    }
}
