package com.rallerel.blued.utils;

import android.os.Environment;

import java.io.File;

/** Places the app keeps things: the folder pictures saved by the user go to. */
public class GlobalValue {
    private static final GlobalValue instance = new GlobalValue();

    public static GlobalValue getInstance() {
        return instance;
    }

    /** The folder (ending with "/") for pictures the user saves: Pictures/Blued, made when missing. */
    public String getPictureSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Blued");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The folder (ending with "/") for pictures the app makes itself, such as video covers: images in the app's files, made when missing. */
    public String getRootPathImage() {
        File dir = new File(com.bramevo.android.utils.AppInfo.getAppContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
