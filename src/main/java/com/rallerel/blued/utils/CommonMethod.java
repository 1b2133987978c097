package com.rallerel.blued.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.R;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide helpers: version and network facts, unit conversions for the nearby filter, installing a
 * downloaded APK.
 */
public class CommonMethod {

    /** Update checks are skipped in debug builds and when the system property blued.skip.update is "true". */
    public static boolean shouldSkipUpdateCheck() {
        return AppInfo.isDebug() || Boolean.getBoolean("blued.skip.update");
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? String.valueOf(info.versionCode) : "0";
    }

    private static PackageInfo packageInfo() {
        Context context = AppInfo.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel build is a Taiwan one when its channel name says so. */
    public static boolean isTwVersion() {
        return AppInfo.channel != null && AppInfo.channel.toLowerCase().contains("tw");
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // no such package
        }
        return "";
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetworkOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) AppInfo.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getNetworkOperator() != null ? tm.getNetworkOperator() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppInfo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** Feet'inches" (e.g. 5'9") to whole centimetres (175); anything else is returned as it came. */
    public static String inchHeightToCm(String feetInches) {
        try {
            String s = feetInches.replace("\"", "").trim();
            String[] parts = s.split("'");
            int feet = Integer.parseInt(parts[0].trim());
            int inches = parts.length > 1 && parts[1].trim().length() > 0 ? Integer.parseInt(parts[1].trim()) : 0;
            return String.valueOf(Math.round((feet * 12 + inches) * 2.54));
        } catch (Exception e) {
            return feetInches;
        }
    }

    /** Pounds (e.g. "154") to whole kilograms ("70"); anything else is returned as it came. */
    public static String lbsWeightToKg(String lbs) {
        try {
            return String.valueOf(Math.round(Integer.parseInt(lbs.trim()) * 0.45359237));
        } catch (Exception e) {
            return lbs;
        }
    }

    /** Lower bounds of the imperial weight filter in pounds, "unlimited" first. */
    public static String[] buildAgeLimitOptions(Context context) {
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.unlimited));
        for (int lbs = 90; lbs <= 300; lbs += 15) {
            list.add(String.valueOf(lbs));
        }
        return list.toArray(new String[0]);
    }

    /** Upper bounds of the imperial weight filter in pounds, "unlimited" last. */
    public static String[] buildAgeOptionsUnlimitedLast(Context context) {
        List<String> list = new ArrayList<String>();
        for (int lbs = 105; lbs <= 315; lbs += 15) {
            list.add(String.valueOf(lbs));
        }
        list.add(context.getString(R.string.unlimited));
        return list.toArray(new String[0]);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    /** Opens the package installer on the APK. */
    public static void installApk(File apk) {
        Context context = AppInfo.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
