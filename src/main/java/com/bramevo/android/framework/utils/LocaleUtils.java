package com.bramevo.android.framework.utils;

/** The framework-era name of the app's language helpers; the work is done by the similarity LocaleUtils. */
public class LocaleUtils extends com.bramevo.android.similarity.utils.LocaleUtils {

    /** The language the app shows, as the API names it ("zh-CN", "en", ...). */
    public static String getLanguage() {
        return getLanguageCode();
    }
}
