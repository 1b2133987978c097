/*
 * Static helpers for the game center: toasts, hex color parsing, package version lookup and app
 * launching, network and external-storage checks, APK install intents, rounded background
 * drawables and a device identifier. Each method stands alone, with no shared state, and most turn
 * failures into a default return value instead of throwing.
 */
package com.bramevo.android.module.game_center.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;

public class Utils {


    public static void showToast(Context context, int resId, boolean isShort) {
        int length = isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(context, resId, length).show();
    }

    public static void showToast(Context context, String text, boolean isShort) {
        int length = isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(context, text, length).show();
    }

    /**
     * Reads a hex RGB string without a leading '#' and forces full opacity. For example, "336699"
     * parses to 0x336699, and OR-ing 0xff000000 gives 0xff336699. Empty or null input returns 0.
     * Input Integer.parseInt cannot read in base 16, such as "#336699" or an 8-digit value above
     * 7fffffff, is caught and also returns 0.
     */
    public static int parseColor(String color) {
        int c = 0;
        if ((!TextUtils.isEmpty(color))) {
            try {
                int start = 0xff << 24;
                c = Integer.parseInt(color, 0x10);
                c = c | start;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * Returns -1 when the context is null or the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context != null) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                if (info != null) {
                    return info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * A network that is still connecting counts as available. Any exception while querying,
     * including a null context, leads to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                connected = info.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * @return available bytes on external storage, 0 if it is not mounted
     */
    public static long getAvailableStorage() {
        long availableSize = 0;
        boolean exists = isExternalStorageMounted();
        if (exists) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getAvailableBlocks();
            // Block size and free block count are multiplied as longs, so large volumes do not
            // overflow. For example, 4096-byte blocks × 1,000 free blocks = 4,096,000 bytes.
            availableSize = freeBlocks * blockSize;
        }
        return availableSize;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets this start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文,参数2 清单文件中provider节点里面的authorities ; 参数3  共享的文件
            // NEW_TASK too: the download service starts this intent from outside an activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Fills the whole shape with one color and rounds all four corners by the same radius, in
     * pixels.
     */
    public static PaintDrawable createRoundedDrawable(float radius, int Color) {
        PaintDrawable dw = new PaintDrawable(Color);
        dw.setCornerRadius(radius);
        return dw;
    }

    public static GradientDrawable createGradientDrawable(float cornerRadius, int solidColor, int strokeColor, int strokeWidth) {
        final GradientDrawable gd = new GradientDrawable();

        //Set background color
        gd.setColor(solidColor);

        //Set corner radius
        gd.setCornerRadius(cornerRadius);

        //Set stroke width and color
        gd.setStroke(strokeWidth, strokeColor);

        //Set the shape to a rectangle
        gd.setShape(GradientDrawable.RECTANGLE);
        return gd;
    }

    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The system ID is replaced when it is empty, shorter than 15 characters, or equal to the
        // fixed value checked here. The replacement is a random 64-bit hex string. It is not
        // stored, so each such call returns a different value. Leading zeros are dropped, so it
        // can be shorter than 16 digits.
        if (TextUtils.isEmpty(android_id) || android_id.equals("9774d56d682e549c") || android_id.length() < 15) {
            final SecureRandom random = new SecureRandom();
            android_id = new BigInteger(64, random).toString(16);
        }
        return TextUtils.isEmpty(android_id) ? "" : android_id;
    }
}
