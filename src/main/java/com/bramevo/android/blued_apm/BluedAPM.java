package com.bramevo.android.blued_apm;


import java.util.HashMap;
import java.util.Map;

/**
 * The app's performance monitor: when enabled, each measurement is sent through the reporter
 * together with the common parameters (platform, channel, network) set at start.
 */
public class BluedAPM {
    private static volatile boolean enabled;
    private static IApmLogReport reporter;
    private static final Map<String, String> commonParams = new HashMap<>();

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setReporter(IApmLogReport report) {
        reporter = report;
    }

    public static synchronized void putCommonParam(String key, String value) {
        commonParams.put(key, value == null ? "" : value);
    }

    public static synchronized Map<String, String> getCommonParams() {
        return new HashMap<>(commonParams);
    }
}
