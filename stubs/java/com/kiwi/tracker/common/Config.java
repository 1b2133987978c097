/* Stand-in for the Kiwi face-tracking SDK: its static settings. */
package com.kiwi.tracker.common;

import android.content.Context;

public class Config {
    public static int TRACK_MODE = 0;
    public static boolean isDebug = false;
    private static Context context;

    public static void setContext(Context c) { context = c; }
    public static void init(Context c) { context = c; }
    public static Context getContext() { return context; }

    /** Folder the downloaded stickers are unpacked into (one sub-folder with a config.json each). */
    public static String getStickerPath() {
        return new java.io.File(baseDir(), "sticker").getPath();
    }

    /** The filter list file (JSON of a FilterSetConfig). */
    public static String getFilterConfigPath() {
        return new java.io.File(new java.io.File(baseDir(), "filter"), "config.json").getPath();
    }

    private static java.io.File baseDir() {
        return context != null ? new java.io.File(context.getFilesDir(), "kiwi") : new java.io.File(System.getProperty("java.io.tmpdir"), "kiwi");
    }
}
