package com.bramevo.android.similarity.utils;

import com.bramevo.android.utils.AppInfo;

public class CommonTools {

    /** The app's versionCode as text ("0" before AppInfo.initApp). */
    public static String getVersionCode() {
        return String.valueOf(AppInfo.versionCode);
    }

    /** The last path segment of the URL without its query ("" when there is none). */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The app's download folder (created when missing); "" when there is no storage. */
    public static String getDownloadDir() {
        android.content.Context context = com.bramevo.android.core.AppInfo.getAppContext();
        if (context == null) {
            return "";
        }
        java.io.File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new java.io.File(context.getFilesDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /** The number in the text; 0 when it is empty or not a number. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether the fragment can still touch its views: added, not being removed, its activity not finishing. */
    public static boolean isActive(android.support.v4.app.Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }
}
