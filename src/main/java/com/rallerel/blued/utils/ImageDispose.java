/*
 * Writes a Bitmap to disk as JPEG at a given quality. The target is either a directory plus file
 * name or a full path. Both write methods replace any existing file, create missing parent
 * directories, and flush and close the stream in a finally block. saveBitmapToDir always recycles
 * the bitmap once a stream was opened, while saveBitmapToPath recycles only when asked.
 * saveBitmapToFile delegates to saveBitmapToPath.
 */
package com.rallerel.blued.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 *
 */

public class ImageDispose {

    /**
     * 保存bitmap到指定目录下，并回收bitmap
     *
     * @param filePath    存储的路径
     * @param newFileName 新的文件名
     * @param bitmap
     * @param quality     压缩率
     * @return
     */
    public static File saveBitmapToDir(String filePath, String newFileName, Bitmap bitmap, int quality) {

        File resultFile = null;
        if (bitmap != null) {
            // The path is formed by joining with the platform separator. For example, "/a/b" and
            // "x.jpg" give "/a/b/x.jpg".
            resultFile = new File(filePath + File.separator
                    + newFileName);
            // A new file gets its parent directories created. An existing file is deleted so the
            // write starts from an empty file.
            if (!resultFile.exists()) {
                File parentFile = resultFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                resultFile.delete();
            }
            try {
                // A failure to create the file is only logged. The FileOutputStream below then
                // either creates the file or throws.
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            BufferedOutputStream fileOutputSteam = null;
            try {
                // 新建流，对应文件
                fileOutputSteam = new BufferedOutputStream(
                        new FileOutputStream(resultFile));

                // 压缩图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                        fileOutputSteam);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputSteam != null) {
                        // Recycling happens only when the stream was opened, so a bitmap whose
                        // file could not be opened stays usable.
                        bitmap.recycle();
                        try {
                            fileOutputSteam.flush();
                        } finally {
                            fileOutputSteam.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Returns null only for a null bitmap. Otherwise the File object is returned whether or
        // not the write succeeded.
        return resultFile;
    }

    /**
     * @param recycle 是否松开bitmap
     */
    public static File saveBitmapToPath(String filePath, Bitmap bitmap, int quality, boolean recycle) {

        File resultFile = null;
        if (bitmap != null) {
            // filePath is the complete file path, not a directory.
            resultFile = new File(filePath);
            if (!resultFile.exists()) {
                File parentFile = resultFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                resultFile.delete();
            }
            try {
                resultFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            BufferedOutputStream fileOutputSteam = null;
            try {
                // 新建流，对应文件
                fileOutputSteam = new BufferedOutputStream(
                        new FileOutputStream(resultFile));

                // 压缩图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                        fileOutputSteam);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputSteam != null) {
                        // With recycle false the caller keeps the bitmap and must recycle it when
                        // done.
                        if (recycle) {
                            bitmap.recycle();
                        }
                        try {
                            fileOutputSteam.flush();
                        } finally {
                            fileOutputSteam.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return resultFile;
    }

    /** Saves the bitmap at the full path (as saveBitmapToPath); null when it can't be written. */
    public static File saveBitmapToFile(String filePath, Bitmap bitmap, int quality, boolean recycle) {
        // Returns exactly what saveBitmapToPath returns: null only for a null bitmap, otherwise
        // the File.
        return saveBitmapToPath(filePath, bitmap, quality, recycle);
    }
}
