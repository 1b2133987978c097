package com.bramevo.android.similarity.utils;

import java.util.Locale;

/**
 * The language the app shows, as the API names it ("zh-CN", "en", ...).
 */
public class LocaleUtils {

    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if ("zh".equals(locale.getLanguage()) && country != null && country.length() > 0) {
            return "zh-" + country;
        }
        return locale.getLanguage();
    }

    /** The locale the app shows. */
    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    /** Sets the JVM default locale to the app's language at start. */
    public static void initLocale() {
        Locale locale = getCurrentLocale();
        if (locale != null) {
            Locale.setDefault(locale);
        }
    }
}
