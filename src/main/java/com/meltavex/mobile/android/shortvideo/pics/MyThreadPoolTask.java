package com.meltavex.mobile.android.shortvideo.pics;

import android.graphics.Bitmap;

/**
 * Makes one cut-screen thumbnail: the key is the frame time in milliseconds; the picture comes from the disk cache
 * when it is there, else from the video through GetPicFromFFmpegUtils. The callback gets the result (or null).
 */
public class MyThreadPoolTask implements Runnable {
    private final String key;
    private final DiskLruCache diskCache;
    private final BitmapCallback callback;

    public MyThreadPoolTask(String key, DiskLruCache diskCache, BitmapCallback callback) {
        this.key = key;
        this.diskCache = diskCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (diskCache != null) {
            synchronized (diskCache) {
                bitmap = diskCache.get(key);
            }
        }
        if (bitmap == null) {
            try {
                bitmap = GetPicFromFFmpegUtils.getInstances().getOnePicFromFFmpeg(Integer.parseInt(key), 1);
            } catch (NumberFormatException | LinkageError e) {
                bitmap = null;
            }
        }
        if (callback != null) {
            callback.onReady(key, bitmap);
        }
    }
}
