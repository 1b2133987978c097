package com.bramevo.android.statistics;

import com.bramevo.android.core.AppInfo;

/**
 * Switches of the statistics reports: while they are off the report managers drop every report
 * (nothing is queued). Debug output follows the app's debug flag.
 */
public class StatConfig {

    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isDebug() {
        return AppInfo.isDebug();
    }
}
