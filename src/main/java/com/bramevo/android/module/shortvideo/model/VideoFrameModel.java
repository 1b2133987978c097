/*
 * Runs frame requests for one file on a single worker thread, so they finish one at a time in the
 * order made. Each request opens and releases its own retriever, and the callback runs on the
 * worker thread with a null frame and bitmap when the read fails or finds no frame.
 */
package com.bramevo.android.module.shortvideo.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes thumbnails out of one video file on a background thread: the frame nearest a time, scaled to the asked
 * size, handed to a callback with its facts (or null when the video has no frame there).
 */
public class VideoFrameModel {

    public interface IStvVideoFrameCallback<T> {
        void onFrameReady(T current, PLVideoFrame videoFrame, Bitmap bitmap, String filePath);
    }

    private final String videoPath;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public VideoFrameModel(String videoPath) {
        this.videoPath = videoPath;
    }

    public void loadFrame(final long timeMs, final int width, final int height,
                          final IStvVideoFrameCallback<Long> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                PLVideoFrame frame = null;
                Bitmap scaled = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // The retriever takes microseconds, so 1500 ms becomes 1500000;
                    // OPTION_CLOSEST_SYNC returns the nearest sync frame, not the exact time.
                    Bitmap bmp = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bmp != null) {
                        int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        frame = new PLVideoFrame(bmp.getWidth(), bmp.getHeight(), rotation, timeMs);
                        // A width or height of 0 or less keeps the frame unscaled; the frame's
                        // facts describe the unscaled size either way.
                        scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bmp, width, height, true) : bmp;
                    }
                } catch (RuntimeException e) {
                    frame = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                callback.onFrameReady(timeMs, frame, scaled, videoPath);
            }
        });
    }

    /**
     * shutdownNow drops queued requests and interrupts the running one; later loadFrame calls are
     * rejected by the executor.
     */
    public void release() {
        worker.shutdownNow();
    }

    /**
     * Missing or non-numeric metadata reads as 0.
     */
    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
