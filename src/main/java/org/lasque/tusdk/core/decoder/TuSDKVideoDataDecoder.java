package org.lasque.tusdk.core.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.video.editor.TuSDKTimeRange;

/**
 * A wrapper around a MediaCodec decoder that decodes a specified time range to
 * a given Surface.
 * <p>
 * Does not maintain sync with an AudioTrack.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TuSDKVideoDataDecoder {

    private TuSDKMovieDataDecoderDelegate delegate;
    private TuSDKMovieTimeDelegate timeDelegate;

    private String filePath;

    /**
     * Volatile because stop() clears it from another thread while doVideoExtract polls it on every
     * pass of its loop.
     */
    private volatile boolean decoding;
    /**
     * Set by stop() and cleared by prepare(), so a stop that comes before decoding begins is kept.
     */
    private volatile boolean stopRequested;
    private boolean audioEnabled;

    /**
     * Shared by every dequeueOutputBuffer call; its fields describe only the most recently
     * dequeued buffer.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private Surface surface;
    private TuSDKTimeRange timeRange;

    private MediaExtractor extractor;
    private MediaCodec codec;

    /**
     * -1 means no track; releaseExtractor sets both indexes to -1 and unselects only non-negative
     * ones.
     */
    private int videoTrackIndex;
    private int audioTrackIndex;
    private long videoDurationUS;

    /**
     * Find the first video track.
     * @return the track index, or -1 if no match was found
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Class that contains the information of the video
     */
    public class VideoEncodingInfo {
        public final int width, height;
        public final int fps;
        public final int bitrate;
        public final int iFrameInterval;
        public ImageOrientation videoOrientation = ImageOrientation.Up;

        public VideoEncodingInfo(int width, int height, int fps, int bitrate,
                                 int iFrameInterval, int vieoRotation) {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.iFrameInterval = iFrameInterval;

            // Any rotation matching none of Right, Down or Left, including 0, keeps the default
            // Up.
            if (vieoRotation == ImageOrientation.Right.getDegree())
                videoOrientation = ImageOrientation.Right;
            if (vieoRotation == ImageOrientation.Down.getDegree())
                videoOrientation = ImageOrientation.Down;
            if (vieoRotation == ImageOrientation.Left.getDegree())
                videoOrientation = ImageOrientation.Left;
        }
    }

    /**
     * Interface implemented by clients.
     * 回调方法
     **/
    public interface TuSDKMovieDataDecoderDelegate {
        /**
         * 视频分辨和视频时长
         * Called when the video width, height, trackDuration are known
         *
         * @param sourceInfo
         */
        public void onVideoDecoderInfoReady(VideoEncodingInfo sourceInfo);

        /**
         * 音频正在播放时调用
         * <p>
         * Called just before playing audio, if there is any.
         * @param format
         */
        public void onAudioStarted(MediaFormat format);

        /**
         * Called before the video frame is rendered to the Surface.
         */
        public void onVideoDecoderPreRender(long presentationTimeUS);

        /**
         * Called when a decoded video frame is available.
         */
        public void onVideoDecoderNewFrameAvailable();

        /**
         * Called when an encoded audio sample is available.
         *
         * @param presentationTimeUS
         * @param data
         *            contains the audio sample read from the extractor. please not read data position
         * @param bufferInfo
         */
        public void onAudioFrameDataAvailable(long presentationTimeUS,
                                              ByteBuffer data,
                                              MediaCodec.BufferInfo bufferInfo);

        /**
         * 视频播放结束时调用
         * Called when video show complete
         */
        public void onVideoDecoderComplete();

        /**
         * 所有流播放结束时调用
         * Called when all decode complete
         */
        public void onMovieComplete();
    }

    /**
     * 获取回调
     *
     * @return
     */
    public TuSDKMovieDataDecoderDelegate getDelegate() {
        return delegate;
    }

    /**
     * 设置回调
     *
     * @param delegate
     */
    public void setDelegate(TuSDKMovieDataDecoderDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取时间回调
     *
     * @return
     */
    public TuSDKMovieTimeDelegate getTimeDelegate() {
        return timeDelegate;
    }

    /**
     * 设置时间回调
     *
     * @param timeDelegate
     */
    public void setTimeDelegate(TuSDKMovieTimeDelegate timeDelegate) {
        this.timeDelegate = timeDelegate;
    }

    /**
     * 获取当前要显示的时间范围
     *
     * @return
     */
    public TuSDKTimeRange getTimeRange() {
        return timeRange;
    }

    /**
     * Prepare for decoding.
     *
     * @param filePath
     *            the path of the clip
     */
    public TuSDKVideoDataDecoder(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Prepare for decoding.
     *
     * @param surface
     *            the surface the video will be decoded to。
     * @param timeRange
     *            The portion of the movie to play.
     * @param disableAudio
     *            true to skip the audio track
     */
    public void prepare(Surface surface, TuSDKTimeRange timeRange,
                        boolean disableAudio) {
        this.surface = surface;
        this.timeRange = timeRange;
        this.audioEnabled = !disableAudio; // enabledAudioDecoding
        this.stopRequested = false;
    }

    /**
     * Returns a zero size until start() has read the track format, and again after destroy().
     */
    public TuSdkSize getVideoSize() {
        if (encodingInfo != null)
            return TuSdkSize.create(encodingInfo.width, encodingInfo.height);
        return TuSdkSize.create(0);
    }

    /**
     * 获取视频时长
     *
     * @return
     */
    public long getVideoDuration() {
        // Integer division truncates; for example 12,900,000 µs gives 12 seconds.
        return getVideoDurationTimeUS() / 1000000;
    }

    /**
     * 获取视频时长 US
     *
     * @return
     */
    public long getVideoDurationTimeUS() {
        return videoDurationUS;
    }

    /** 获取原来视频信息 */
    private VideoEncodingInfo encodingInfo;

    /**
     * 开始解码 Begin decoding the video.
     * <p>
     * Extracts all pending data from the extractor and sends it to the decoder,
     * and then pulls any available output and sends it to the screen.
     */
    public void start() {
        // Releasing first also resets both track indexes to -1 before the tracks are searched
        // again.
        releaseExtractor();
        boolean dataSourceFailed = false;

        File sourceFile = new File(filePath);
        if (!sourceFile.canRead()) {
            TLog.e("Unable to read video file: %s", filePath);
        } else {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(filePath);
            } catch (IOException ioe) {
                TLog.d("error on setDataSource:%s", ioe);
                releaseExtractor();
                dataSourceFailed = true;
            }

            if (!dataSourceFailed) {
                // Find video stream from source file
                videoTrackIndex = findVideoTrack(extractor);
                if (videoTrackIndex < 0) {
                    TLog.e("No video track found in " + sourceFile);
                    releaseExtractor();
                } else {
                    MediaFormat videoFormat = extractor
                            .getTrackFormat(videoTrackIndex);

                    // retriever video information
                    int videoWidth = videoFormat
                            .getInteger(MediaFormat.KEY_WIDTH);
                    int videoHeight = videoFormat
                            .getInteger(MediaFormat.KEY_HEIGHT);

                    int rotation;
                    if (videoFormat.containsKey("rotation-degrees")) {
                        rotation = videoFormat
                                .getInteger("rotation-degrees");
                    } else {
                        rotation = 0;
                    }

                    // times is us[1000*1000]
                    if (videoFormat.containsKey(MediaFormat.KEY_DURATION))
                        videoDurationUS = videoFormat
                                .getLong(MediaFormat.KEY_DURATION);

                    // frame rate and bit rate are read but not passed on
                    if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
                        videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);

                    if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE))
                        videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);

                    int videoIFramInterval = 0;

                    // Frame rate, bit rate and I-frame interval are all passed as 0, so consumers
                    // see zeros for those fields.
                    encodingInfo = new VideoEncodingInfo(videoWidth,
                            videoHeight, 0, 0,
                            videoIFramInterval, rotation);

                    // make callback
                    if (getDelegate() != null)
                        getDelegate().onVideoDecoderInfoReady(encodingInfo);
                }
            }
        }

        // Returns before any codec is created when no info was built or the width is below 1.
        if (getVideoEncodingInfo() == null
                || getVideoEncodingInfo().width < 1) {
            TLog.e("Invalid video size");
            return;
        }

        // 1) Decode video.
        // Create the decoder and configure it with the MediaFormat from the
        // extractor; decoded frames are rendered to the given surface.
        MediaFormat videoFormat = extractor.getTrackFormat(videoTrackIndex);
        String mime = videoFormat.getString(MediaFormat.KEY_MIME);
        try {
            codec = MediaCodec.createDecoderByType(mime);
            // Output goes straight to the surface and no output ByteBuffer is read, so
            // releaseOutputBuffer with render true is what shows a frame.
            codec.configure(videoFormat, surface, null, 0);
            codec.start();
            decoding = true;
            if (stopRequested)
                decoding = false;

            TLog.d("test enableAudioDecoding:" + audioEnabled);
            // The audio format is announced before video decoding starts, so onAudioStarted comes
            // before any video frame callback.
            if (audioEnabled) {
                audioTrackIndex = findAudioTrack(extractor);
                if (audioTrackIndex < 0) {
                    audioEnabled = false;
                } else if (getDelegate() != null) {
                    MediaFormat audioFormat = extractor
                            .getTrackFormat(audioTrackIndex);

                    getDelegate().onAudioStarted(audioFormat);
                }
            }

            // Blocks until video end of stream, the end of the time range, or stop().
            doVideoExtract(extractor, videoTrackIndex, codec);
        } catch (IOException ioe) {
            TLog.e("error on getting video decoder");
        }

        // 2) Extract audio.
        // The audio samples are read after the video has been decoded.
        if (audioEnabled && !stopRequested) {
            extractor.unselectTrack(videoTrackIndex);
            doAudioExtract(extractor, audioTrackIndex);
        }
    }

    /**
     * Find the first audio track we can handle.
     *
     * @return the track index, or -1 if no match was found
     */
    private static int findAudioTrack(MediaExtractor extractor) {
        // Select the first audio track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Configure the extractor to pull data from the movie file from all video
     * frames between startTime and endTime, and feed them to the decoder.
     */
    public void doVideoExtract(MediaExtractor extractor, int videoTrack,
                               MediaCodec videoDecoder) {
        // seekTo and readSampleData act only on selected tracks, so selection must come first.
        extractor.selectTrack(videoTrack);
        // 修改选取时间对齐
        if (getTimeRange() != null && getTimeRange().isValid()) {
            // SEEK_TO_CLOSEST_SYNC can land before the range start; the first reported time is
            // raised to the start further down.
            extractor.seekTo(getTimeRange().getStartTimeUS(),
                    MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }

        ByteBuffer[] decoderInputBuffers;
        int bufIndex;

        // Each pass can wait up to 10 ms for input and 10 ms for output, so a cleared flag is seen
        // within about 20 ms plus delegate time.
        final long kTimeOutUs = 10000; // 10ms Timeout time
        long timeoutStartNS = -1;
        // 首帧以及音频同步计算标志
        boolean isFirstVideoPTS = true;

        // Fetched once; indexes from dequeueInputBuffer address this array.
        decoderInputBuffers = videoDecoder.getInputBuffers();

        boolean sawInputEOS = false;
        while (decoding) {
            if (!sawInputEOS) {
                bufIndex = videoDecoder.dequeueInputBuffer(kTimeOutUs);

                if (bufIndex >= 0) {
                    if (timeoutStartNS == -1)
                        timeoutStartNS = System.nanoTime();

                    int sampleSize = extractor.readSampleData(
                            decoderInputBuffers[bufIndex], 0 /* offset */);

                    // A negative size means the selected track has no more samples; one empty
                    // buffer flagged END_OF_STREAM is queued, input stops, and output keeps
                    // draining until the flag comes back.
                    if (sampleSize < 0) {
                        videoDecoder.queueInputBuffer(bufIndex, 0, 0, 0 /* presentationTimeUs */,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                        sawInputEOS = true;
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();

                        final int trackIndex = extractor.getSampleTrackIndex();
                        // Only the video track is selected here, so another index is just logged
                        // and the sample is still queued.
                        if (trackIndex != videoTrack)
                            TLog.w("WEIRD: got sample from track "
                                    + trackIndex + ", expected " + videoTrack);

                        videoDecoder.queueInputBuffer(bufIndex, 0 /* offset */,
                                sampleSize, presentationTimeUs, 0);

                        // Advancing after queueing makes the next pass read the following sample.
                        extractor.advance();
                    }
                } else {
                    TLog.d("input buffer not available");
                }
            }

            int outputBufferIndex = videoDecoder.dequeueOutputBuffer(bufferInfo, kTimeOutUs);

            // These statuses carry no frame, so the loop just tries again; with a Surface output a
            // format change needs no handling here.
            switch (outputBufferIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // nothing to render yet
                    break;
                default:
                    if (outputBufferIndex < 0) {
                        TLog.e("unexpected result from decoder.dequeueOutputBuffer: "
                                + outputBufferIndex);
                    } else /* decoderStatus >= 0 */{
                        if (timeoutStartNS != 0)
                            timeoutStartNS = 0;

                        // With audio enabled no onVideoDecoderComplete is sent; the audio pass
                        // then ends with onMovieComplete as the final signal.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (getDelegate() != null && !audioEnabled)
                                getDelegate().onVideoDecoderComplete();

                            return;
                        }

                        // As soon as we call releaseOutputBuffer, the
                        // buffer will be forwarded
                        // to SurfaceTexture to convert to a texture. The API
                        // doesn't guarantee that the texture will be
                        // available
                        // before the call returns, so we need to wait for the
                        // onFrameAvailable callback to fire.

                        boolean doRender = (bufferInfo.size != 0);
                        // Called before releaseOutputBuffer, so a speed control can sleep here to
                        // pace frames. Zero-size buffers get neither this nor the frame-available
                        // callback.
                        if (doRender && getDelegate() != null)
                            getDelegate().onVideoDecoderPreRender(
                                    bufferInfo.presentationTimeUs);
                        videoDecoder.releaseOutputBuffer(outputBufferIndex,
                                doRender);
                        if (isFirstVideoPTS) {
                            isFirstVideoPTS = false;
                            // This is the time of the next unread sample, which can be ahead of
                            // the frame just rendered.
                            long sampleTime = extractor.getSampleTime();
                            TuSDKMovieTimeDelegate delegate = getTimeDelegate();
                            if (delegate != null) {
                                // 由于不是所有手机都可以非常精准按照uS定位到指定位置
                                // 音频需要使用视频开始位置同步
                                // 视频可能出现异常，因此我们需要用指定选取框起始位置作为矫正
                                if (getTimeRange() != null && sampleTime < getTimeRange().getStartTimeUS())
                                    sampleTime = getTimeRange().getStartTimeUS();
                                // 返回时间
                                delegate.onVideoPTS(sampleTime, 1);
                            }
                        }
                        if (doRender && getDelegate() != null)
                            getDelegate().onVideoDecoderNewFrameAvailable();
                        // The end of the time range is reached, stop using data source
                        if (getTimeRange() != null
                                && getTimeRange().isValid()
                                && extractor.getSampleTime() >= getTimeRange()
                                .getEndTimeUS()) {

                            // 如果同步音频流，由于无法读满buffer，可能造成音频流无法继续读取
                            extractor.unselectTrack(videoTrack);

                            // 回调播放结束
                            if (getDelegate() != null && !audioEnabled)
                                getDelegate().onVideoDecoderComplete();
                            // 这里提前结束
                            return;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取视频信息
     *
     * @return
     */
    public VideoEncodingInfo getVideoEncodingInfo() {
        return encodingInfo;
    }

    /**
     * Stop decoding.
     */
    public void stop() {
        // Records the request and clears the flag; the loop exits at its next check, and the codec
        // is stopped only in destroy().
        stopRequested = true;
        if (decoding) {
            decoding = false; // loop stop flag
        }
    }

    /**
     * 读取音频
     *
     * @param extractor
     * @param audioTrack
     */
    public void doAudioExtract(MediaExtractor extractor, int audioTrack) {
        extractor.selectTrack(audioTrack);

        if (getTimeRange() != null && getTimeRange().isValid()) {
            extractor.seekTo(getTimeRange().getStartTimeUS(),
                    MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }

        boolean FirstFrame = true;
        while (!stopRequested) {
            // A new 256 KB buffer per sample, so a buffer handed to the delegate is not
            // overwritten by the next read.
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            TLog.d("system:%d KB", Runtime.getRuntime().totalMemory() / 1024);
            long presentationTime = 0;
            int sampleSize = extractor.readSampleData(buffer, 0);
            // Zero is treated as end as well, with onMovieComplete as the last callback.
            if (sampleSize <= 0) {
                extractor.unselectTrack(audioTrack);
                if (getDelegate() != null)
                    getDelegate().onMovieComplete();
                break;
            }

            presentationTime = extractor.getSampleTime();
            TLog.d("presentationTime time:" + presentationTime / 1000 / 1000);

            if (FirstFrame) {
                TuSDKMovieTimeDelegate delegate = getTimeDelegate();
                if (delegate != null) {
                    // 由于不是所有手机都可以非常精准按照uS定位到指定位置
                    // 音频需要使用视频开始位置同步
                    // 视频可能出现异常，因此我们需要用指定选取框起始位置作为矫正
                    if (getTimeRange() != null && presentationTime < getTimeRange().getStartTimeUS())
                        presentationTime = getTimeRange().getStartTimeUS();
                    // 返回时间
                    delegate.onAudioPTS(presentationTime, 1);
                }
                FirstFrame = false;
            }

            // A sample at or past the end time is not delivered; the end is exclusive.
            if (getTimeRange() != null && presentationTime >= getTimeRange().getEndTimeUS()) {
                extractor.unselectTrack(audioTrack);
                if (getDelegate() != null)
                    getDelegate().onMovieComplete();
                break;
            }

            extractor.advance();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Offset 0 and size match what readSampleData wrote at offset 0; flags stay 0, so
            // sync-sample flags are not passed on.
            info.offset = 0;
            info.size = sampleSize;
            info.presentationTimeUs = presentationTime;

            if (getDelegate() != null)
                getDelegate().onAudioFrameDataAvailable(presentationTime, buffer, info);
        }
    }

    /**
     * Releases resources and closes the data source.
     * <p>
     * Does not stop decoding; the caller should already be stopped.
     */
    private void releaseExtractor() {
        if (extractor != null) {
            // Tracks are unselected before release; the -1 guards skip tracks that were never
            // found.
            if (videoTrackIndex >= 0)
                extractor.unselectTrack(videoTrackIndex);
            if (audioTrackIndex >= 0)
                extractor.unselectTrack(audioTrackIndex);

            extractor.release();
            extractor = null;
        }

        videoTrackIndex = -1;
        audioTrackIndex = -1;
    }

    /**
     * Releases decoder resources. Does not release the output surface.
     */
    public void destroy() {
        // Through VideoDecoderTask.destroy() this runs only after the decoding thread has
        // returned, so codec and extractor are no longer in use.
        stop();

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        releaseExtractor();

        // The time delegate is kept; only the data delegate and the video info are cleared.
        delegate = null;
        encodingInfo = null;
    }

    /**
     * MovieTimeDelegate
     */
    public interface TuSDKMovieTimeDelegate {
        /**
         * Time of the first video frame, called after the frame is rendered
         *
         * @param presentationTimeUs
         * @param realTimeUs
         */
        public void onVideoPTS(long presentationTimeUs, long realTimeUs);

        /**
         * Time of the first audio sample
         *
         * @param presentationTimeUs
         * @param realTimeUs
         */
        public void onAudioPTS(long presentationTimeUs, long realTimeUs);
    }

    /**
     * VideoSpeedControlInterface
     */
    public interface VideoSpeedControlInterface {
        /**
         * 渲染前进行处理
         * A video frame is ready to render -- if necessary, sleep to sync with targetRenderTimeUse.
         *
         * @param targetRenderTimeUs A relative time value in microseconds.
         */
        void preRender(long targetRenderTimeUs);

        /**
         * 当前需要执行reset时进行处理
         * Tells the speed controller that it should reset any preRender timing assumptions.
         */
        void reset();

        /**
         * 设置FPS
         * Sets the desired frame rate for playback.if FPS <= 0 nouse
         */
        void setFrameRate(int fps);
    }

    /**
     * Runs decoder.start() on its own thread; stop() blocks on lock until run() has returned,
     * covering both the video loop and the audio pass.
     */
    public static class VideoDecoderTask implements Runnable {

        private TuSDKVideoDataDecoder decoder;
        private boolean finished = false;
        private final Object lock = new Object();
        private Thread thread;

        public VideoDecoderTask(TuSDKVideoDataDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void run() {
            decoder.start();

            synchronized (lock) {
                // finished is written and read only under lock; notifyAll wakes the waiter in
                // stop().
                finished = true;
                lock.notifyAll();
            }
        }

        /**
         * Runs the video decoding thread.
         *
         * @param surface
         * @param timeRange
         * @param disableAudio
         */
        public void start(Surface surface,
                          TuSDKTimeRange timeRange, boolean disableAudio) {

            decoder.prepare(surface, timeRange, disableAudio);

            thread = new Thread(this, "Video Decoder Task");
            thread.start();
        }

        public void stop() {
            if (thread != null) {
                decoder.stop();

                // wait for task to complete
                synchronized (lock) {
                    while (!finished) {
                        try {
                            // Interrupts are ignored and the wait repeats until finished is true.
                            lock.wait();
                        } catch (InterruptedException ie) {
                            /* not expected */
                        }
                    }
                }

                // Cleared only after run() has finished, so a second stop() returns at once.
                thread = null;
            }
        }

        public void destroy() {
            stop();
            // The null check lets destroy() be called more than once.
            if (decoder != null) {
                decoder.destroy();
                decoder = null;
            }
        }
    }

}
