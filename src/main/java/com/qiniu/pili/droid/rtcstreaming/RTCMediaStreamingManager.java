/*
 * Couples camera capture and the MediaStreamingManager with a conference client. Preview frames
 * and microphone audio go to the conference while joined and connected, and straight to the
 * publisher otherwise. Captured video is first resized, rotated and optionally mirrored into the
 * output size by a cached ImageProcessor. While publishing, switchConference attaches two frame
 * callbacks, so the conference's mixed audio and video flow back out through the publisher.
 * startConferenceInternal, run from the join callbacks, sets conferenceJoined and connected, and
 * IOERROR or DISCONNECTED clears connected.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.rtcstreaming.common.RTCLogger;
import com.qiniu.pili.droid.rtcstreaming.common.VideoFrameSink;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.processing.image.ImageProcessor;

import java.nio.ByteBuffer;

/**
 * RTCMediaStreamingManager接口功能主要包括：
 * <ul>
 * <li> 集成摄像头预览</li>
 * <li> 连麦功能</li>
 * <li> 推流功能，包括水印添加</li>
 * </ul>
 */
public class RTCMediaStreamingManager implements AudioSourceCallback, StreamingPreviewCallback, StreamingStateChangedListener {
    /** Loads the streaming engine's native library for the given server region (UnsatisfiedLinkError where it is absent). */
    public static void init(android.content.Context context, int serverRegion) {
        System.loadLibrary("pldroid_rtc_streaming");
    }


    MediaStreamingManager mediaStreamingManager;
    RTCConferenceClient conferenceClient;
    /**
     * Guards only the direct-publish branch of onAudioSourceAvailable.
     */
    private Object audioLock = new Object();

    /**
     * Set true by a successful join and false on IOERROR or DISCONNECTED; every output path checks
     * it.
     */
    volatile boolean connected;
    volatile boolean silenceOutput;
    /**
     * When set, each READY state copies the camera facing from cameraSetting into cameraFacingId.
     */
    private boolean syncCameraFacing;
    private boolean readyReceived;
    /**
     * Combined with the camera facing: a front camera inverts this flag before conversion.
     */
    private volatile boolean mirrorOutput;

    boolean mixCallbackEnabled;
    volatile boolean publishEnabled;
    volatile boolean conferenceJoined;
    boolean useNv12;

    CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId;

    /**
     * Reusable copy of the audio bytes sent to the conference; it is reallocated whenever the
     * frame size changes.
     */
    private byte[] audioBuffer;
    /**
     * Direct buffers that only ever grow: inputBuffer holds the captured frame and convertedBuffer
     * holds the processor output.
     */
    private ByteBuffer inputBuffer;
    private ByteBuffer convertedBuffer;
    private StreamingProfile streamingProfile;
    RTCFrameMixedCallback frameMixedCallback;
    private final MediaStreamingVideoFrameCallback videoFrameCallback = new MediaStreamingVideoFrameCallback();
    private final MediaStreamingAudioFrameCallback audioFrameCallback = new MediaStreamingAudioFrameCallback();
    private RTCConferenceStateChangedListener conferenceStateListener;
    private StreamingStateChangedListener streamingStateListener;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;

    private CameraStreamingSetting cameraSetting;
    private WatermarkSetting watermarkSetting;

    private int previewWidth;
    private int previewHeight;
    /**
     * Used as the output size instead of the conference size once a streaming profile is set.
     */
    private int mixedWidth;
    private int mixedHeight;
    /**
     * The input and output settings the current imageProcessor was built with; any mismatch
     * rebuilds it.
     */
    private int processorWidth;
    private int processorHeight;
    private int processorFormat;
    private int processorRotation;
    private int processorOutputWidth;
    private int processorOutputHeight;
    /**
     * When false, a frame rotated 90 or 270 gets a portrait output, with the smaller side as
     * width.
     */
    private boolean landscapeOutput;

    private ImageProcessor imageProcessor;

    /**
     * Receives captured frames unless the manager is both joined and publishing, and receives
     * mixed frames while publishing.
     */
    VideoFrameSink videoFrameSink;

    {
        // Both callbacks read this manager's fields, so they are bound to it at construction.
        videoFrameCallback.manager = this;
        audioFrameCallback.manager = this;
    }

    /**
     * 判断推流是否开启
     *
     * @return true：推流已开启，false：推流未开启
     */
    public boolean isPublishEnabled() {
        return publishEnabled;
    }

    /**
     * A null callback is ignored. Code 0 reports success, and any other code is passed to
     * onStartConferenceFailed.
     */
    static void notifyJoinResult(RTCStartConferenceCallback callback, int result) {
        if (callback == null) {
            return;
        }
        if (result == 0) {
            callback.onStartConferenceSuccess();
        } else {
            callback.onStartConferenceFailed(result);
        }
    }

    /**
     * Starts or stops mixing and attaches or detaches the two frame callbacks. Calls that match
     * the current mixing state do nothing, and the result is always 0.
     */
    final synchronized int switchConference(boolean on) {
        if (on && !conferenceClient.mixing) {
            conferenceClient.startMixing();
            conferenceClient.videoFrameCallback = videoFrameCallback;
            conferenceClient.audioFrameCallback = audioFrameCallback;
        } else if (!on && conferenceClient.mixing) {
            conferenceClient.videoFrameCallback = null;
            conferenceClient.audioFrameCallback = null;
            conferenceClient.stopMixing();
        }
        return 0;
    }

    /**
     * Repacks I420 into NV12: the Y plane is copied as is, and the U and V planes are interleaved
     * after it. u is the end of the U plane and so the start of V. For a 4x2 frame, bytes 8 to 11
     * become src[8], src[10], src[9], src[11]. The result has src.length bytes.
     */
    static byte[] i420ToNv12(byte[] src, int width, int height) {
        int size = src.length;
        byte[] dst = new byte[size];
        int y = width * height;
        int u = y + y / 4;
        int v = u;
        System.arraycopy(src, 0, dst, 0, y);
        for (int i = y, k = v, p = y; i < u; ++i, ++k, p += 2) {
            dst[p + 1] = src[k];
            dst[p] = src[i];
        }
        return dst;
    }

    private void releaseImageProcessor() {
        if (imageProcessor != null) {
            imageProcessor.release();
            imageProcessor = null;
        }
    }

    /**
     * Forwards every frame to the user's preview callback. Then, while publishing or joined, it
     * converts the frame to the I420 output size and sends it to the conference if joined and
     * connected, or else to the publisher. It returns false only when no output size is known.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotated, int format, long timestamp) {
        long pts = timestamp;
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height, rotated, format, pts);
        }
        if (!publishEnabled && !conferenceJoined) {
            return true;
        }
        if (previewWidth != width || previewHeight != height) {
            RTCLogger.DEFAULT.info("RTCMediaStreaming", "onPreviewFrame " + width + " x " + height + ", " + rotated + ", " + format);
            previewWidth = width;
            previewHeight = height;
        }
        // While joined and publishing, the sink gets mixed frames from
        // MediaStreamingVideoFrameCallback instead of captured ones.
        boolean suppressCapturedFrame = conferenceJoined && publishEnabled;
        if (!suppressCapturedFrame) {
            videoFrameSink.onFrame(data, width, height, rotated, format);
        }
        // Without a streaming profile the conference size is used, and -1 marks it as unknown.
        int outputWidth = (streamingProfile == null)
                ? (conferenceClient.conferenceSize != null ? conferenceClient.conferenceSize.getWidth() : -1)
                : mixedWidth;
        int outputHeight = (streamingProfile == null)
                ? (conferenceClient.conferenceSize != null ? conferenceClient.conferenceSize.getHeight() : -1)
                : mixedHeight;
        int outputFormat = PLFourCC.FOURCC_I420;
        if (outputWidth == -1 || outputHeight == -1) {
            RTCLogger.DEFAULT.error("RTCMediaStreaming", "Failed to get conference size!!!");
            return false;
        }
        // 竖屏时输出宽度取较小的一边
        if (!landscapeOutput && (rotated == 90 || rotated == 270)) {
            int temp = outputWidth;
            outputWidth = Math.min(temp, outputHeight);
            outputHeight = Math.max(temp, outputHeight);
        }
        // The processor is rebuilt when the input size, format or rotation changes, or when the
        // output size changes.
        if (processorWidth != width || processorHeight != height
                || processorFormat != format || processorRotation != rotated
                || processorOutputWidth != outputWidth || processorOutputHeight != outputHeight) {
            releaseImageProcessor();
            imageProcessor = new ImageProcessor();
            imageProcessor.initYUVProcessor(watermarkSetting, false,
                    width, height, -1, -1, 0, 0,
                    outputWidth, outputHeight, rotated,
                    format, outputFormat, false);
            imageProcessor.setYuvFilterMode(0);
            processorWidth = width;
            processorHeight = height;
            processorRotation = rotated;
            processorFormat = format;
            processorOutputWidth = outputWidth;
            processorOutputHeight = outputHeight;
        }
        // The converted buffer needs width*height*3/2 bytes, which is 460800 for 480x640.
        if (inputBuffer == null || inputBuffer.capacity() < data.length) {
            inputBuffer = ByteBuffer.allocateDirect(data.length);
        }
        if (convertedBuffer == null || convertedBuffer.capacity() < outputWidth * outputHeight * 3 / 2) {
            convertedBuffer = ByteBuffer.allocateDirect(outputWidth * outputHeight * 3 / 2);
        }
        inputBuffer.clear();
        convertedBuffer.clear();
        inputBuffer.put(data);
        // A front camera inverts the setting: mirrorOutput false gives true for a front camera and
        // false for a back one.
        boolean shouldMirror = mirrorOutput;
        if (cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            shouldMirror = !mirrorOutput;
        }
        int converted = -1;
        if (imageProcessor != null) {
            converted = imageProcessor.convertYUV(inputBuffer, data.length, convertedBuffer, shouldMirror);
        }
        byte[] srcBytes = null;
        int srcSize = data.length;
        // A non-positive result, or having no processor, leaves srcBytes null, and the captured
        // bytes are used instead.
        if (converted > 0) {
            srcBytes = new byte[converted];
            convertedBuffer.rewind();
            convertedBuffer.get(srcBytes, 0, converted);
            srcSize = converted;
        }
        RTCLogger.DEFAULT.debug("RTCMediaStreaming", "input video " + outputWidth + " x "
                + outputHeight + ", " + rotated + ", " + format + ", timestamp = " + pts);
        // outputFormat is always I420 here, so nv21 is 0.
        int nv21 = (outputFormat == PLFourCC.FOURCC_NV21) ? 1 : 0;
        int frameFormat = PLFourCC.FOURCC_I420;
        if (conferenceJoined && connected) {
            if (srcBytes == null) {
                srcBytes = data;
                srcSize = data.length;
            }
            conferenceClient.inputVideoFrame(srcBytes, srcSize, outputWidth, outputHeight,
                    0, false, nv21, timestamp);
        } else {
            byte[] out = (srcBytes == null) ? data : srcBytes;
            if (useNv12) {
                byte[] base = (srcBytes != null) ? srcBytes : data;
                // The output dimensions locate the Y and chroma planes for the repack.
                out = i420ToNv12(base, outputWidth, outputHeight);
                frameFormat = PLFourCC.FOURCC_NV12;
            }
            if (publishEnabled && connected) {
                mediaStreamingManager.inputVideoFrame(out, outputWidth, outputHeight, 0,
                        false, frameFormat, pts);
            }
        }
        return true;
    }

    /**
     * Forwards audio to the user's callback first. It then sends the audio to the conference if
     * joined and connected; otherwise, while publishing and connected, it sends it to the
     * publisher under audioLock.
     */
    @Override
    public void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long timestamp, boolean eof) {
        if (audioSourceCallback != null) {
            audioSourceCallback.onAudioSourceAvailable(srcBuffer, size, timestamp, eof);
        }
        RTCLogger.DEFAULT.debug("RTCMediaStreaming", "input audio timestamp = " + timestamp);
        if (conferenceJoined && connected) {
            // The array is reallocated only when the frame size changes; equal sizes reuse it.
            if (audioBuffer == null || audioBuffer.length != size) {
                audioBuffer = new byte[size];
            }
            // This relative get advances srcBuffer's position by size bytes.
            srcBuffer.get(audioBuffer, 0, size);
            conferenceClient.inputAudioFrame(audioBuffer, size, timestamp);
        } else {
            synchronized (audioLock) {
                if (publishEnabled && connected) {
                    mediaStreamingManager.inputAudioFrame(srcBuffer, size, timestamp, false);
                }
            }
        }
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        RTCLogger.DEFAULT.info("RTCMediaStreaming", "onStateChanged: " + state);
        switch (state) {
            case READY:
                if (syncCameraFacing && cameraSetting != null) {
                    cameraFacingId = cameraSetting.getCameraFacingId();
                }
                readyReceived = true;
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case IOERROR:
            case DISCONNECTED:
                // Clearing this stops both the conference and publisher paths from taking frames.
                connected = false;
                break;
            case OPEN_CAMERA_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.OPEN_CAMERA_FAIL, 0);
                }
                break;
            case AUDIO_RECORDING_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.AUDIO_RECORDING_FAIL, 0);
                }
                break;
            default:
                break;
        }
        if (streamingStateListener != null) {
            streamingStateListener.onStateChanged(state, extra);
        }
    }

    /**
     * Turns on mixing first when publishing, then calls joinRoom. A non-zero result undoes the
     * mixing, reports the code and returns false, so the join callback leaves the room. A zero
     * result marks the manager joined and connected and reports success.
     */
    static boolean startConferenceInternal(RTCMediaStreamingManager manager, RTCStartConferenceCallback callback) {
        RTCLogger.DEFAULT.info("RTCMediaStreaming", "startConferenceInternal...");
        if (manager.publishEnabled) {
            manager.switchConference(true);
        }
        int result = manager.conferenceClient.joinRoom();
        if (result != 0) {
            RTCLogger.DEFAULT.error("RTCMediaStreaming", "joinRoom failed !");
            manager.switchConference(false);
            notifyJoinResult(callback, result);
            return false;
        }
        manager.conferenceJoined = true;
        manager.connected = true;
        RTCLogger.DEFAULT.info("RTCMediaStreaming", "joinRoom success !");
        notifyJoinResult(callback, 0);
        return true;
    }
}
