package com.bramevo.android.core;

/**
 * The core-package name of the app helpers (toasts and the like); the work is done by
 * {@link com.bramevo.android.utils.AppMethods}.
 */
public class AppMethods extends com.bramevo.android.utils.AppMethods {

    /** Toast of a string resource of the app. */
    public static void showToast(int resId) {
        android.content.Context context = AppInfo.getAppContext();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    /** dp to pixels on the app's screen density (rounded). */
    public static int dpToPx(int dp) {
        android.content.Context context = AppInfo.getAppContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return Math.round(dp * density);
    }

    /** Toast of a string resource. */
    public static void showToastRes(int resId) {
        showToast(resId);
    }

    /** Toast of a text. */
    public static void showToastText(CharSequence text) {
        showToast(text);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** Whether some installed app answers the intent. */
    public static boolean isIntentAvailable(android.content.Intent intent) {
        return !AppInfo.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
