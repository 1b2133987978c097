package com.bramevo.android.core;

/**
 * The core-package name of the app helpers (toasts and the like); the work is done by
 * {@link com.bramevo.android.utils.AppMethods}.
 */
public class AppMethods extends com.bramevo.android.utils.AppMethods {

    /** A short toast of a string resource. */
    public static void showToast(int resId) {
        showToast(com.bramevo.android.utils.AppInfo.getAppContext().getText(resId));
    }
}
