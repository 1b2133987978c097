/*
 * Sits between a camera and audio streaming session and an RTC client, receiving preview frames,
 * audio buffers, state changes and preview size selection. Each frame or audio buffer goes first
 * to the optional outer callback (and frames also to the frame processor), then to the RTC client
 * only once the joined flag is set. JoinRoomCallback sets that flag on a successful join, so media
 * arriving earlier never reaches the client. Session states READY, OPEN_CAMERA_FAIL and
 * AUDIO_RECORDING_FAIL are mapped to conference states for the registered listener, and READY also
 * marks the manager ready.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.hardware.Camera;

import com.qiniu.pili.droid.rtcstreaming.a.a;
import com.qiniu.pili.droid.rtcstreaming.b.b;
import com.qiniu.pili.droid.rtcstreaming.b.c;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import java.nio.ByteBuffer;
import java.util.List;

public class RTCConferenceManager implements AudioSourceCallback, StreamingPreviewCallback, StreamingSessionListener, StreamingStateChangedListener {
    private CameraStreamingSetting cameraSetting;
    private boolean logEnabled;
    private int previewWidth;
    private int previewHeight;

    /**
     * Inverts the mirror flag sent with each frame: front camera frames are flagged unless this is
     * true, and other frames only when it is true.
     */
    private boolean flipFrontCamera;

    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId;
    /**
     * When true, READY replaces cameraFacingId with the facing read from cameraSetting.
     */
    private boolean cameraFacingFromSetting;

    private b frameProcessor;

    private a rtcClient = new a();
    /**
     * Reused across audio callbacks and reallocated only when the incoming size changes.
     */
    private byte[] audioBuffer;

    private RTCConferenceStateChangedListener stateListener;

    /**
     * Set on READY; being volatile, the write is visible to other threads.
     */
    private volatile boolean ready;
    boolean joined;

    private RTCCameraParamSelectListener cameraParamSelectListener;

    // 以下为回调到外部的字段
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;

    public boolean isJoined() {
        return joined;
    }

    /**
     * Camera preview
     *
     * @param data      YUV data from camera
     * @param width     camera capture width
     * @param height    camera capture height
     * @param rotation  camera capture rotation
     * @param fmt       camera capture YUV format
     * @param timestamp camera capture YUV timestamp
     * @return true if the frame was passed to the RTC client, false if not joined yet
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long timestamp) {
        // Logs only when the size changes, for example from 1280x720 to 640x480, not on every
        // frame.
        if (this.previewWidth != width || this.previewHeight != height) {
            c.d.c("RTCConferenceManager", "onPreviewFrame " + width + " x " + height + ", " + rotation + ", " + fmt);
            this.previewWidth = width;
            this.previewHeight = height;
        }

        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height, rotation, fmt, timestamp);
        }

        if (frameProcessor != null) {
            frameProcessor.a(data, width, height, rotation, fmt);
        }

        if (this.logEnabled) {
            c.d.a("RTCConferenceManager", "input video " + width + " x " + height + ", " + rotation + ", " + fmt + ", timestamp = " + timestamp);
        }

        // Before joining, the frame still reaches the outer callback and processor, but the caller
        // gets false. After joining, the client gets the mirror flag and 1 for NV21 data or 0 for
        // any other format.
        if (!this.isJoined()) {
            return false;
        }

        // 将摄像头采集的 YUV 数据传输给 RTC SDK
        rtcClient.a(data, data.length, width, height, rotation,
                cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT ? !flipFrontCamera : flipFrontCamera,
                fmt == PLFourCC.FOURCC_NV21 ? 1 : 0, timestamp);
        return true;
    }

    /**
     * @param buffer    bytebuffer data
     * @param size      data length
     * @param timestamp data time stamp
     * @param eosFlag   is end of stream
     */
    @Override
    public void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean eosFlag) {
        if (audioSourceCallback != null) {
            audioSourceCallback.onAudioSourceAvailable(buffer, size, timestamp, eosFlag);
        }

        if (this.logEnabled) {
            c.d.a("RTCConferenceManager", "input audio timestamp = " + timestamp);
        }

        // Before joining, audio reaches the outer callback but is neither copied nor sent.
        if (!this.isJoined()) {
            return;
        }

        // Successive 2048-byte buffers share one array, while a following 4096-byte buffer
        // replaces it.
        if (audioBuffer == null || audioBuffer.length != size) {
            audioBuffer = new byte[size];
        }
        // Copies size bytes from the buffer's position and advances it; ByteBuffer throws if fewer
        // than size bytes remain.
        buffer.get(audioBuffer, 0, size);

        // 将音频数据传输给 RTC SDK
        rtcClient.a(audioBuffer, size, timestamp);
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        c.d.c("RTCConferenceManager", "onStateChanged: " + state);
        switch (state) {
            case READY:
                // Facing is refreshed only when set to follow the setting and a setting exists;
                // otherwise the earlier value stays.
                if (cameraFacingFromSetting && cameraSetting != null) {
                    cameraFacingId = this.cameraSetting.getCameraFacingId();
                }
                this.ready = true;
                if (stateListener != null) {
                    stateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;

            case OPEN_CAMERA_FAIL:
                if (stateListener != null) {
                    stateListener.onConferenceStateChanged(RTCConferenceState.OPEN_CAMERA_FAIL, 0);
                }
                break;

            case AUDIO_RECORDING_FAIL:
                if (stateListener != null) {
                    stateListener.onConferenceStateChanged(RTCConferenceState.AUDIO_RECORDING_FAIL, 0);
                }
                break;

            // IOERROR and DISCONNECTED are logged above but not passed to the listener.
            case IOERROR:
                break;

            case DISCONNECTED:
                break;
        }
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
        // Size choice is delegated to the select listener, or null is returned without one.
        if (cameraParamSelectListener != null) {
            return cameraParamSelectListener.a(sizeList);
        }

        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> fpsRanges) {
        return -1;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int errorCode) {
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int errorCode) {
        return false;
    }

    /**
     * Reports the join result. Both fields must be set before either callback arrives, since each
     * method dereferences startCallback and success also writes to manager.
     */
    static final class JoinRoomCallback implements a.a_2 {
        RTCStartConferenceCallback startCallback;
        RTCConferenceManager manager;

        @Override
        public final void a() {
            c.d.c("RTCConferenceManager", "onJoinRoomSuccess success !");
            // Set before startCallback runs, so media arriving after that notice is forwarded.
            manager.joined = true;
            this.startCallback.a();
        }

        @Override
        public final void a(int errorCode) {
            // RTC SDK 进房时发生错误
            c.d.e("RTCConferenceManager", "onJoinRoomFailed: " + errorCode);
            // On failure joined is left unchanged, so media keeps being withheld from the client.
            this.startCallback.a(errorCode);
        }
    }
}
