package com.rallerel.blued.app;

/**
 * Process-wide values the application fills at start: the device fingerprints from the anti-fraud
 * SDKs (their stand-ins answer none, so these stay empty unless set).
 */
public class BluedApplicationLike {
    private static String deviceDNA = "";
    private static String shumeiId = "";

    public static String getDeviceDNA() {
        return deviceDNA;
    }

    public static void setDeviceDNA(String dna) {
        deviceDNA = dna == null ? "" : dna;
    }

    public static String getShumeiId() {
        return shumeiId;
    }

    public static void setShumeiId(String id) {
        shumeiId = id == null ? "" : id;
    }

    public static volatile String shumengDevicesId = "";
    public static BluedAppHandoverListener bluedAppHandoverListener;
    private static volatile boolean appOnForeground = true;

    public static boolean isAppOnForeground() {
        return appOnForeground;
    }

    static void setAppOnForeground(boolean fore) {
        appOnForeground = fore;
    }

    /** True in the app's own process (not a ":push"-style side process). */
    public static boolean isMainApplication(android.app.Application app) {
        String name = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            name = android.app.Application.getProcessName();
        }
        return name == null || name.equals(app.getPackageName());
    }

    /** Applies the language chosen in the settings (or the system's) to the app's resources. */
    public static void initAppLanguage() {
        java.util.Locale locale = com.bramevo.android.similarity.utils.LocaleUtils.getCurrentLocale();
        android.content.res.Resources res = com.bramevo.android.core.AppInfo.getAppContext().getResources();
        android.content.res.Configuration config = res.getConfiguration();
        if (locale != null && !locale.equals(config.locale)) {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
