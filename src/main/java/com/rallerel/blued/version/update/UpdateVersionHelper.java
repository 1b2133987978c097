package com.rallerel.blued.version.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.rallerel.blued.utils.BluedPreferences;

import java.io.File;

/** The state of the app-update download the system downloader runs (id kept in BluedPreferences). */
public class UpdateVersionHelper {
    /** No update download known. */
    public static final int STATE_NONE = -1;

    /**
     * The download's DownloadManager status (2 running, 8 finished, ...), or -1 when none is known
     * or a finished file is gone.
     */
    public static int getUpdateState(Context context) {
        long id = BluedPreferences.getDownloadId();
        if (id <= 0) {
            return STATE_NONE;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return STATE_NONE;
        }
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        if (c == null) {
            return STATE_NONE;
        }
        try {
            if (!c.moveToFirst()) {
                return STATE_NONE;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String path = BluedPreferences.getDownloadPath(id);
                if (path == null || !new File(path).exists()) {
                    return STATE_NONE;
                }
            }
            return status;
        } finally {
            c.close();
        }
    }

    /** Makes room for a new package file: its folder exists and an old file of the same name is gone. */
    public static void prepareApkFile(File apkFile) {
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }
}
