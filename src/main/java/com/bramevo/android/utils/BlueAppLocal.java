/*
 * Reads the language and country of the app's current configuration locale through AppInfo's
 * context, so initApp must have run. isZh is true only for the language code "zh", whatever the
 * country.
 */
package com.bramevo.android.utils;

import java.util.Locale;

public class BlueAppLocal {

    public static String getLanguage(){
        Locale locale = AppInfo.getAppContext().getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public static String getCountry(){
        Locale locale = AppInfo.getAppContext().getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static Locale getDefault(){
        return AppInfo.getAppContext().getResources().getConfiguration().locale;
    }

    public static boolean isZh(){
        return "zh".equals(getLanguage()) ;
    }

}
