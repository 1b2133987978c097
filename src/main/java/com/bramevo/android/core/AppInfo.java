package com.bramevo.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.utils.AppHandoverListener;
import com.google.gson.Gson;

/**
 * Process-wide app values for the core framework's callers: the application context, the UI
 * handler and the device and channel strings sent with every request. The values come from the
 * framework AppInfo (BluedApplication's initApp): channel, mac, IMEI, versions and the screen are
 * its own static fields, inherited, so both names read and write the same values.
 */
public class AppInfo extends com.bramevo.android.utils.AppInfo {
    public static Context context;
    public static String imei = "";
    public static String userAgent = "";

    private static boolean debug = false;
    private static Handler uiHandler;
    private static Gson gson;
    private static AppHandoverListener handoverListener;

    /** The application context: the one set here, else the framework AppInfo's, else the process's application. */
    public static Context getAppContext() {
        if (context != null) {
            return context;
        }
        try {
            Context c = com.bramevo.android.utils.AppInfo.getAppContext();
            if (c != null) {
                return c;
            }
        } catch (RuntimeException e) {
            // the framework AppInfo is not initialised
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    /** True once the framework AppInfo has been initialised (initApp). */
    private static boolean frameworkReady() {
        try {
            return com.bramevo.android.utils.AppInfo.getAppContext() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The framework AppInfo's UI handler once initialised, else one on the main looper. */
    public static synchronized Handler getUIHandler() {
        if (frameworkReady()) {
            return com.bramevo.android.utils.AppInfo.getUIHandler();
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static boolean isDebug() {
        return debug || (frameworkReady() && com.bramevo.android.utils.AppInfo.isDebuging());
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setImei(String value) {
        imei = value == null ? "" : value;
        IMEI = imei;
    }

    public static AppHandoverListener getAppHandoverListener() {
        return handoverListener;
    }

    public static void setAppHandoverListener(AppHandoverListener listener) {
        handoverListener = listener;
        try {
            com.bramevo.android.utils.AppInfo.registerAppHandover(listener);
        } catch (RuntimeException e) {
            // the framework AppInfo is not initialised: the listener is kept here only
        }
    }

    /** The main thread's handler (the name the video views use). */
    public static Handler getUiHandler() {
        return getUIHandler();
    }
}
