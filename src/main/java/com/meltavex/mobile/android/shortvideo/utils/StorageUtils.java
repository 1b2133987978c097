/*
 * Chooses where media files live and manages them there. getPublicFolder picks a storage root with
 * at least 50 MiB free, trying external storage before the data directory. touchPath builds a
 * subfolder under that root and falls back to the app's private files or cache directory when that
 * fails. delete, copy and delAllFile work on the paths this yields, and the static skip flags
 * switch off the external, data and private tiers respectively.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class StorageUtils {
    public static boolean skipSD = false;
    public static boolean skipData = false;
    public static boolean skipLocal = false;
    private static final String TAG = "StorageUtils";

    public static String SD_APP = "blued_video";

    /**
     * External storage is used only if mounted and not skipped, and is dropped when unwritable or
     * below 52,428,800 bytes free; the data directory is then tried, and if it fails either check
     * the method throws instead of falling back.
     */
    public static File getPublicFolder() throws Exception{
        File RootPath = null;
        String status = Environment.getExternalStorageState();
        if (!skipSD && status.equals(Environment.MEDIA_MOUNTED)) {
            RootPath = Environment.getExternalStorageDirectory();
        }
        // validate
        if (RootPath != null) {
            if (!RootPath.canWrite()) {
                RootPath = null;
            }
        }
        if (RootPath != null) {
            if (!RootPath.canWrite()) {
                RootPath = null;
            }
        }
        if (RootPath != null) {
            if (RootPath.getFreeSpace() < 50 * 1024 * 1024) {
                RootPath = null;
            }
        }
        // get data
        if (RootPath == null) {
            if (!skipData) {
                RootPath = Environment.getDataDirectory();
            }
        }
        if (RootPath != null) {
            if (!RootPath.canWrite()) {
                throw new Exception("\u5b58\u50a8\u7a7a\u95f4\u53ea\u8bfb");
            }
        }
        if (RootPath != null) {
            if (RootPath.getFreeSpace() < 50 * 1024 * 1024) {
                throw new Exception("\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db350M");
            }
        }
        // Reached when external storage was dropped and skipData is set.
        if (RootPath == null) {
            throw new Exception("\u65e0\u53ef\u7528\u5b58\u50a8");
        }
        // A VRec folder is created under the root, but the root itself is returned.
        File folder = new File(RootPath, "VRec");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                throw new Exception("\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6\u5939");
            }
        }
        // done
        return RootPath;
    }

    /**
     * true means the file was deleted. Resolving the path may create directories.
     */
    public static boolean delete(Context context, String secondLevelPath, String fileName) {
        try {
            secondLevelPath = touchPath(context, secondLevelPath);
            // touchPath returns a path ending in "/", so plain concatenation forms the file path.
            String path = secondLevelPath + fileName;
            File o = new File(path);
            return o.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns an absolute directory path ending in "/", creating the directory if needed.
     */
    public static String touchPath(Context context, String secondLevelPath) throws Exception {
        // validate path
        if (secondLevelPath.lastIndexOf("/") != secondLevelPath.length() - 1) {
            secondLevelPath += "/";
        }
        // use sdcard
        try {
            File publicFolder = getPublicFolder();
            // Public tier: <root>/<SD_APP>/<secondLevelPath>.
            File secondLevel = new File(publicFolder, SD_APP + "/" + secondLevelPath);
            if (!secondLevel.exists()) {
                if (!secondLevel.mkdirs()) {
                    throw new Exception("\u7f13\u5b58\u65e0\u6cd5\u9a8c\u8bc1\u5b50\u6587\u4ef6\u5939");
                }
            }
            // return
            return secondLevel.getAbsolutePath() + "/";
        } catch (Exception ex) {
            if (skipLocal) {
                throw ex;
            } else {
                LogUtils.e(TAG, "touchPath error: " + ex.getMessage());
            }
        }

        // use phone dir
        boolean isCache = false;
        // Every "cache/" in the path is removed and the rest goes under the cache directory, so
        // "thumbs/cache/" becomes <cacheDir>/thumbs/; other paths go under the files directory.
        if (secondLevelPath.contains("cache/")) {
            secondLevelPath = secondLevelPath.replace("cache/", "");
            isCache = true;
        }
        if(isCache){
            File cache = new File(context.getCacheDir().getAbsolutePath() + "/" + secondLevelPath);
            if (!cache.exists()) {
                if (!cache.mkdirs()) {
                    throw new Exception("App\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6\u5939");
                }
            }
            return cache.getAbsolutePath() + "/";
        }else {
            File secondLevel = new File(context.getFilesDir().getAbsolutePath() + "/" + secondLevelPath);
            if (!secondLevel.exists()) {
                if (!secondLevel.mkdirs()) {
                    throw new Exception("App\u65e0\u6cd5\u521b\u5efa\u6587\u4ef6\u5939");
                }
            }
            // return
            return secondLevel.getAbsolutePath() + "/";
        }
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    public static boolean copy(String srcFn, String dstFn) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            File src = new File(srcFn);
            File dst = new File(dstFn);
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst, false);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        } catch (Exception ex) {
            LogUtils.e(TAG, "copy file failed ", ex);
            return false;
        } finally {
            // Closes again in case an exception skipped the closes above.
            try { if (inStream != null) inStream.close(); } catch (Exception ignored) { }
            try { if (outStream != null) outStream.close(); } catch (Exception ignored) { }
        }
        return true;
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                if (temp.getName().endsWith(".jpg")) {
                    temp.delete();
                } else if (temp.getName().endsWith(".yuv")) {
                    temp.delete();
                } else if (temp.getName().endsWith(".jps")) {
                    temp.delete();
                } else if (temp.getName().endsWith(".tmp")) {
                    temp.delete();
                } else if (temp.getName().endsWith(".f.jps")) {
                    temp.delete();
                }
            }
        }
        flag = true;
        return flag;
    }

}
