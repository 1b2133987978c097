/* Stand-in for TuSDK: the album record of a saved video, and telling the media scanner about it. */
package org.lasque.tusdk.core.utils.sqllite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImageSqlHelper {
    /** The record of an mp4 written to the album; null when there is no such file. */
    public static ImageSqlInfo saveMp4ToAlbum(Context context, File file) {
        if (file == null || !file.isFile()) return null;
        ImageSqlInfo info = new ImageSqlInfo();
        info.path = file.getAbsolutePath();
        info.name = file.getName();
        info.size = file.length();
        info.createDate = file.lastModified();
        return info;
    }

    /** Asks the media scanner to add the file to the system album. */
    public static void notifyRefreshAblum(Context context, ImageSqlInfo info) {
        if (context == null || info == null || info.path == null) return;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(info.path))));
    }
}
