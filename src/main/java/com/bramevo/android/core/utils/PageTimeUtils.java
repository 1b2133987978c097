package com.bramevo.android.core.utils;

import java.util.HashMap;
import java.util.Map;

/** Which pages have their showing time counted (page name to on/off), as the config file says. */
public class PageTimeUtils {
    private static final Map<String, Boolean> pageConfig = new HashMap<>();

    public static synchronized void setPageConfig(Map<String, Boolean> config) {
        pageConfig.clear();
        if (config != null) {
            pageConfig.putAll(config);
        }
    }

    public static synchronized boolean isPageCounted(String page) {
        Boolean on = pageConfig.get(page);
        return on != null && on;
    }
}
