package com.bramevo.android.core;

import android.content.Context;

import java.util.Locale;

/**
 * The locale the app shows (the app's configuration, else the JVM default).
 */
public class BlueAppLocal {

    public static Locale getDefault() {
        Context context = AppInfo.getAppContext();
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                return locale;
            }
        }
        return Locale.getDefault();
    }

    /** Simplified Chinese in mainland China: language zh and country CN. */
    public static boolean isChinese() {
        Locale locale = getDefault();
        return "zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
    }

    /** English, whatever the country. */
    public static boolean isEnglish() {
        return "en".equalsIgnoreCase(getDefault().getLanguage());
    }

    /** Any Chinese (simplified or traditional, any country). */
    public static boolean isZh() {
        return "zh".equalsIgnoreCase(getDefault().getLanguage());
    }

    public static Locale getLocale() {
        return getDefault();
    }
}
