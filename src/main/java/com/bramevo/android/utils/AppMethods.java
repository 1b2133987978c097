package com.bramevo.android.utils;

import android.os.Looper;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class AppMethods {

    private static final Pattern MAC_PATTERN = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    /**
     * MAC address of the wlan0 interface (or the first interface with a hardware address), as
     * "aa:bb:cc:dd:ee:ff"; empty when none can be read.
     */
    public static String getLocalMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String fallback = "";
            for (NetworkInterface ni : interfaces) {
                byte[] hw = ni.getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    return sb.toString();
                }
                if (fallback.length() == 0) {
                    fallback = sb.toString();
                }
            }
            return fallback;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A MAC in the six-pair form that is not all zeros (Android 6+ reports 02:00:00:00:00:00 to apps).
     */
    public static boolean isValidMAC(String mac) {
        if (mac == null || !MAC_PATTERN.matcher(mac).matches()) {
            return false;
        }
        return !"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac);
    }

    /**
     * The system user agent followed by the app part: " Android/<package>_<versionName>_<versionCode>"
     * and the extra text when given.
     */
    public static String getAppUserAgent(String systemAgent, String extra) {
        StringBuilder sb = new StringBuilder();
        if (systemAgent != null) {
            sb.append(systemAgent);
        }
        sb.append(" Android/").append(AppInfo.packageName)
                .append('_').append(AppInfo.versionName)
                .append('_').append(AppInfo.versionCode);
        if (AppInfo.channel != null && AppInfo.channel.length() > 0) {
            sb.append(" (channel:").append(AppInfo.channel).append(')');
        }
        if (extra != null && extra.length() > 0) {
            sb.append(' ').append(extra);
        }
        return sb.toString().trim();
    }

    /** A short toast through the app's shared Toast. */
    public static void showToast(CharSequence text) {
        showToast(text, false, true);
    }

    /** A short toast of a string resource. */
    public static void showToast(int resId) {
        showToast(AppInfo.getAppContext().getString(resId));
    }

    /**
     * Shows the text as a toast on the UI thread (posted there from other threads). longDuration
     * picks LENGTH_LONG; useGlobal reuses the app's single Toast so a new text replaces the shown
     * one instead of queueing behind it.
     */
    public static void showToast(final CharSequence text, final boolean longDuration, final boolean useGlobal) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast toast = useGlobal ? AppInfo.getGlobalToast() : null;
                if (toast == null) {
                    toast = Toast.makeText(AppInfo.getAppContext(), text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            AppInfo.getUIHandler().post(show);
        }
    }

    /** True on the main (UI) thread. */
    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True when the device runs the given API level or newer. */
    public static boolean fitApiLevel(int level) {
        return android.os.Build.VERSION.SDK_INT >= level;
    }

    /** Copies the file (creating the target's folder); with deleteSource the source is removed afterwards. */
    public static boolean copyFile(String sourcePath, String targetPath, boolean deleteSource) {
        java.io.File source = new java.io.File(sourcePath);
        java.io.File target = new java.io.File(targetPath);
        if (!source.exists()) {
            return false;
        }
        java.io.File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            java.io.InputStream in = new java.io.FileInputStream(source);
            java.io.OutputStream out = null;
            try {
                out = new java.io.FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        }
        if (deleteSource) {
            source.delete();
        }
        return true;
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideSoftInput(android.view.View view) {
        if (view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The app's folder of that name (created when missing), under its files; "" when it can't be made. */
    public static String getFileDirs(String name) {
        java.io.File dir = new java.io.File(AppInfo.getAppContext().getFilesDir(), name);
        return dir.exists() || dir.mkdirs() ? dir.getAbsolutePath() : "";
    }

    /** The app's download folder (created when missing); "" when there is no storage to write to. */
    public static String getAppDownloadDirs() {
        try {
            java.io.File base = AppInfo.getAppContext().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
            if (base == null) {
                base = new java.io.File(AppInfo.getAppContext().getFilesDir(), "download");
            }
            if (!base.exists() && !base.mkdirs()) {
                return "";
            }
            return base.getAbsolutePath();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Opens the package installer on the APK. */
    public static void installApk(java.io.File apk) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        AppInfo.getAppContext().startActivity(intent);
    }
}
