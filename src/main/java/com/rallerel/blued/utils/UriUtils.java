package com.rallerel.blued.utils;

import android.net.Uri;

import java.io.File;

/** Uris of local files. */
public class UriUtils {

    /** The file:// uri of a path. */
    public static Uri fromPath(String path) {
        return Uri.fromFile(new File(path));
    }
}
