package com.bramevo.android.module.shortvideo.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.View;

import com.bramevo.android.module.shortvideo.contract.ITrimView;
import com.bramevo.android.module.shortvideo.model.VideoFrameModel;
import com.bramevo.android.module.shortvideo.utils.StvLogUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The trim screen's logic. The video gets one thumbnail a second, at most SCREEN_FRAME_COUNT across the screen: a
 * long video's whole length spreads over the screen's width, a short one takes a slot a second. The range bar's
 * pixel positions map linearly onto the whole video; the kept range is cut out of the video without re-encoding.
 */
public class TrimPresenter {
    private static final String TAG = TrimPresenter.class.getSimpleName();
    public static final int SCREEN_FRAME_COUNT = 8;
    static final int FRAME_INTERVAL_MS = 1000;

    private final Context context;
    private final ITrimView view;
    private final String videoPath;
    private final long videoDuration;
    private final int minTrimDuration;
    private final int maxTrimDuration;
    private final VideoFrameModel frameModel;

    private int frameListWidth;
    private int startPosition;
    private int endPosition;
    private boolean hasTrimRange;
    private boolean dragging;

    /** videoDurationMs <= 0 reads the length from the file. */
    public TrimPresenter(Context context, ITrimView view, String videoPath, long videoDurationMs,
                         int minTrimDurationMs, int maxTrimDurationMs) {
        this.context = context;
        this.view = view;
        this.videoPath = videoPath;
        this.videoDuration = videoDurationMs > 0 ? videoDurationMs : readDuration(videoPath);
        this.minTrimDuration = minTrimDurationMs;
        this.maxTrimDuration = maxTrimDurationMs;
        this.frameModel = new VideoFrameModel(videoPath);
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public long getVideoDuration() { return videoDuration; }
    public int getMinTrimDuration() { return minTrimDuration; }
    public int getMaxTrimDuration() { return maxTrimDuration; }
    public int getScreenFrameCount() { return SCREEN_FRAME_COUNT; }

    /** The time a full screen of SCREEN_FRAME_COUNT thumbnails stands for (ms): the video, or 8 s for shorter ones. */
    public long getScreenDuration() {
        return Math.max(videoDuration, (long) SCREEN_FRAME_COUNT * FRAME_INTERVAL_MS);
    }

    /** One thumbnail a second of video (0 for an unknown length). */
    public int getFrameCount() {
        if (videoDuration <= 0) return 0;
        return (int) Math.ceil(videoDuration / (double) FRAME_INTERVAL_MS);
    }

    public void setFrameListWidth(int width) { frameListWidth = width; }

    /** The range bar's width in pixels: the frame strip's width. */
    public int getScaleWidth() { return frameListWidth; }

    public boolean hasTrimRange() { return hasTrimRange; }
    public int getStartPosition() { return startPosition; }
    public int getEndPosition() { return endPosition; }

    /** The time (ms) at the range's left edge (px); remembered as the range's start. */
    public int getStartTime(int position) {
        startPosition = position;
        return toTime(position);
    }

    /** The time (ms) at the range's right edge (px); remembered as the range's end. */
    public int getEndTime(int position) {
        endPosition = position;
        return toTime(position);
    }

    private int toTime(int position) {
        if (frameListWidth <= 0) return 0;
        return (int) Math.round(position * (double) videoDuration / frameListWidth);
    }

    public void onDragStart() { dragging = true; }
    public void onDragProgress() { hasTrimRange = true; }
    public void onDragEnd() { dragging = false; hasTrimRange = true; }
    public void onScaleEnd() { hasTrimRange = true; }

    public void loadVideoFrame(long timeMs, int width, int height, VideoFrameModel.IStvVideoFrameCallback<Long> callback) {
        frameModel.loadFrame(timeMs, width, height, callback);
    }

    /** Cuts the kept range into a new file in the app's cache, then gives the confirm view back and the file to the screen. */
    public void startTrim(final View confirmView) {
        final long fromMs = toTime(startPosition);
        final long toMs = hasTrimRange ? toTime(endPosition) : Math.min(videoDuration, maxTrimDuration);
        final File out = new File(new File(context.getCacheDir(), "trim"), "trim_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = cut(videoPath, out, fromMs, toMs) ? out.getAbsolutePath() : null;
                view.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmView != null) confirmView.setEnabled(true);
                        view.onTrimFinished(result);
                    }
                });
            }
        }, "stv-trim").start();
    }

    @SuppressLint("WrongConstant")
    static boolean cut(String src, File dst, long fromMs, long toMs) {
        if (toMs <= fromMs) return false;
        dst.getParentFile().mkdirs();
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int tracks = extractor.getTrackCount();
            int[] map = new int[tracks];
            int maxInput = 256 * 1024;
            for (int i = 0; i < tracks; i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                map[i] = muxer.addTrack(f);
                if (f.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInput = Math.max(maxInput, f.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (tracks == 0) return false;
            muxer.start();
            extractor.seekTo(fromMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buf = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long base = -1;
            while (true) {
                info.size = extractor.readSampleData(buf, 0);
                if (info.size < 0) break;
                long t = extractor.getSampleTime();
                if (t > toMs * 1000) break;
                if (base < 0) base = t;
                info.offset = 0;
                info.presentationTimeUs = t - base;
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buf, info);
                extractor.advance();
            }
            muxer.stop();
            return base >= 0;
        } catch (Exception e) {
            StvLogUtils.info(TAG, "trim failed: " + e);
            dst.delete();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
