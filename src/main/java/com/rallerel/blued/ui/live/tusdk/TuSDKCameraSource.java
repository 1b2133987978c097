/*
 * Owns one LiveVideoCamera and turns its frame and audio delegates into the two callback
 * interfaces declared here. Each NV21 frame is reported with the configured capture size and the
 * NV21 fourcc. Audio buffers keep the timestamp the camera gives them. Every other method uses
 * mCamera, so setUpCamera must be called first, and both callbacks must be set before capture
 * begins, because the forwarding code calls them without checking for null.
 */
package com.rallerel.blued.ui.live.tusdk;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSDKVideoCamera;
import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;

import unnamed.LiveRecordingManager;

public class TuSDKCameraSource {
    private LiveVideoCamera mCamera;
    private FilterConfigView mFilterConfigView;

    //对于录音和录像的事
    private OnPreviewFrameCallback mOnPreviewFrameCallback;
    private OnAudioFrameCallback mOnAudioFrameCallback;

    public void setOnPreviewFrameCallback(OnPreviewFrameCallback callback) {
        mOnPreviewFrameCallback = callback;
    }

    public void setOnAudioFrameCallback(OnAudioFrameCallback callback) {
        mOnAudioFrameCallback = callback;
    }

    /**
     * Reports each frame at the configured size, so land layout gives 848x480. The frame is marked
     * as 0 degrees rotated and not packed, and its timestamp is System.nanoTime() at the moment it
     * is forwarded.
     */
    private LiveVideoCamera.LiveVideoCameraYUVDataDelegate yuvDataDelegate = new LiveVideoCamera.LiveVideoCameraYUVDataDelegate() {
        @Override
        public void onYUVDataReady(byte[] data) {
            TuSDKVideoCaptureSetting setting = mCamera.getVideoCaptureSetting();
            mOnPreviewFrameCallback.onPreviewFrameCaptured(data, setting.videoSize.width, setting.videoSize.height, 0, false, PLFourCC.FOURCC_NV21, System.nanoTime());
        }


    };

    private LiveVideoCamera.LiveVideoCameraAudioDataDelegate audioDelegate = new LiveVideoCamera.LiveVideoCameraAudioDataDelegate() {
        @Override
        public void onAudioDataReady(byte[] audioData, long timestamp) {
            // The timestamp is the camera's millisecond offset from recording start.
            mOnAudioFrameCallback.onAudioFrameCaptured(audioData, timestamp);
        }
    };

    public interface OnPreviewFrameCallback {
        void onPreviewFrameCaptured(byte[] data, int width, int height, int rotatedDegrees, boolean isYuv420Packed, int fourcc, long timestampInMills);
    }

    public interface OnAudioFrameCallback {
        void onAudioFrameCaptured(byte[] data, long timestampInMills);
    }

    public void setUpCamera(Context context, RelativeLayout cameraView, LiveRecordingManager manager) {
        // A previous camera is stopped, detached from the YUV delegate, and destroyed before it is
        // replaced, so frames from it stop reaching the callbacks.
        if (mCamera != null) {
            mCamera.stopCameraCapture();
            mCamera.setYUVDataDelegate(null);
            mCamera.destroy();
        }
        mCamera = new LiveVideoCamera(context, cameraView, manager);
        mCamera.setYUVDataDelegate(yuvDataDelegate);
        mCamera.setAudioDelegate(audioDelegate);
    }

    public void startCamera() {
        Log.v("drb", "startCamera");
        mCamera.startCameraCapture();
    }

    public void stopCamera() {
        mCamera.stopCameraCapture();
    }

    public void destroy() {
        mCamera.destroy();
    }

    public void toggleCamera() {
        // Delegates to the SDK's rotateCamera on the current camera.
        mCamera.rotateCamera();
    }

    //tusdk 才有
    public void switchFilter(String filterName) {
        mCamera.switchFilter(filterName);
    }

    public void setFlashMode(CameraConfigs.CameraFlash mode) {
        mCamera.setFlashMode(mode);
    }

    public void setDelegate(TuSDKVideoCamera.TuSDKVideoCameraDelegate delegate) {
        mCamera.setDelegate(delegate);
    }

}
