/*
 * Provides logcat shortcuts and toast helpers. The named channels write debug logs under fixed
 * tags as "title===msg". logTagged does nothing, so logWithoutTag and logPlain, which call down
 * into it, produce no output. The toast helpers swallow any exception so a failed toast never
 * reaches the caller.
 */
package com.rallerel.blued.utils;

import android.util.Log;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;

public class LogUtils {
    public static void logCommon(String title, String msg) {
        // For example, title "login" and msg "ok" log "login===ok" under tag log_jia_common.
        Log.d("log_jia_common", title + "===" + msg);
    }

    public static void logIm(String title, String msg) {
        Log.d("log_jia_im", title + "===" + msg);
    }

    public static void logDb(String title, String msg) {
        Log.d("log_jia_db", title + "===" + msg);
    }

    public static void LogLjx(String title, String msg) {
        Log.d("log_ljx", title + "===" + msg);
    }

    public static void logJzblog(String msg) {
        Log.d("jzblog", msg);
    }

    public static void logHttp(String title, String msg) {
        Log.d("log_jia_http", title + "===" + msg);
    }

    /**
     * 不做任何处理
     */
    public static void logTagged(String anObject, String aMessage, String someLogText) {
    }

    public static void logWithoutTag(String aMessage, String someLogText) {
        // Passes an empty tag to logTagged, so nothing is logged.
        logTagged("", aMessage, someLogText);
    }

    public static void logPlain(String someLogText) {
        logWithoutTag("", someLogText);
    }

    /**
     * @param someLogText
     */
    public static void logMessage(String someLogText) {
        try {
            // Empty text shows no toast. Any exception from the toast call is caught and printed.
            if (!StringDealwith.isEmpty(someLogText)) {
                AppMethods.showToast(someLogText, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logResource(int resId) {
        try {
            // An unknown resId throws inside the try, so the failure is printed instead of
            // crashing.
            String message = AppInfo.getAppContext().getResources().getString(resId);
            AppMethods.showToast(message, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logResourceQuietly(int resId) {
        try {
            String message = AppInfo.getAppContext().getResources().getString(resId);
            // Same as logResource, except that false is passed as showToast's first flag.
            AppMethods.showToast(message, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so logcat never receives a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        // Uses the fixed tag "blued" at debug level.
        Log.d("blued", String.valueOf(msg));
    }
}
