/*
 * Reports whether the active network is Wi-Fi, answering false when the app context, the
 * connectivity service or an active network is missing.
 */
package com.bramevo.android.foundation.media.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bramevo.android.core.AppInfo;

public class Tools {
    /** True when the active connection is Wi-Fi. */
    public static boolean isWifiConnected() {
        Context context = AppInfo.getAppContext();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connected mobile or other network type gives false, as does a Wi-Fi network that is
        // not yet connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
