/* Stand-in for the TuSDK camera/video SDK: the video camera. No GPU filter runs here: starting the capture opens the
   device's camera (the front one when asked for and present), reports the camera as started (state changes go to the
   delegate) and hands its preview frames to onPreviewFrame; a device without a camera gives no frames. */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.audio.TuSDKAudioCaptureSetting;
import org.lasque.tusdk.core.audio.TuSDKAudioRecorderCore;
import org.lasque.tusdk.core.encoder.TuSDKVideoDataEncoderDelegate;
import org.lasque.tusdk.core.encoder.audio.TuSDKAudioDataEncoderInterface;
import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;

public class TuSDKVideoCamera {
    public interface TuSDKVideoCameraDelegate {
        void onVideoCameraStateChanged(TuSDKVideoCamera camera, CameraConfigs.CameraState newState);
    }

    private final Context context;
    private final RelativeLayout holderView;
    private TuSDKVideoCaptureSetting videoCaptureSetting = new TuSDKVideoCaptureSetting();
    private TuSDKAudioCaptureSetting audioCaptureSetting = new TuSDKAudioCaptureSetting();
    private TuSDKAudioRecorderCore audioRecorder;
    private TuSDKVideoCameraDelegate delegate;
    private TuSDKVideoDataEncoderDelegate videoDataDelegate;
    private TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate audioDataDelegate;
    private InterfaceOrientation outputImageOrientation = InterfaceOrientation.Portrait;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;
    private CameraConfigs.CameraState state = CameraConfigs.CameraState.StateUnknow;
    private boolean horizontallyMirrorFrontFacingCamera;
    private boolean disableMirrorFrontFacing;
    private boolean enableFaceAutoBeauty;
    private boolean enableAudioCapture;
    private boolean frontFacing = true;
    private boolean recording;
    private String filterCode;
    private Camera camera;

    public TuSDKVideoCamera(Context context, RelativeLayout holderView) {
        this.context = context;
        this.holderView = holderView;
    }

    public Context getContext() {
        return context;
    }

    public RelativeLayout getHolderView() {
        return holderView;
    }

    public void setVideoCaptureSetting(TuSDKVideoCaptureSetting setting) {
        this.videoCaptureSetting = setting;
    }

    public TuSDKVideoCaptureSetting getVideoCaptureSetting() {
        return videoCaptureSetting;
    }

    public void setAudioCaptureSetting(TuSDKAudioCaptureSetting setting) {
        this.audioCaptureSetting = setting;
    }

    public TuSDKAudioRecorderCore getAudioRecoder() {
        return audioRecorder;
    }

    /** Applies the capture setting; here nothing is to be prepared. */
    public void initOutputSettings() {
    }

    public void setEnableAudioCapture(boolean enable) {
        this.enableAudioCapture = enable;
    }

    public boolean isEnableAudioCapture() {
        return enableAudioCapture;
    }

    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        this.outputImageOrientation = orientation;
    }

    public InterfaceOrientation getOutputImageOrientation() {
        return outputImageOrientation;
    }

    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror) {
        this.horizontallyMirrorFrontFacingCamera = mirror;
    }

    public void setDisableMirrorFrontFacing(boolean disable) {
        this.disableMirrorFrontFacing = disable;
    }

    public void setEnableFaceAutoBeauty(boolean enable) {
        this.enableFaceAutoBeauty = enable;
    }

    public void setVideoDataDelegate(TuSDKVideoDataEncoderDelegate delegate) {
        // Nothing here produces encoded video data, so this delegate is stored but never called,
        // unlike TuSDK, which hands it encoded frames.
        this.videoDataDelegate = delegate;
    }

    public void setAudioDataDelegate(TuSDKAudioDataEncoderInterface.TuSDKAudioDataEncoderDelegate delegate) {
        this.audioDataDelegate = delegate;
    }

    public void setDelegate(TuSDKVideoCameraDelegate delegate) {
        this.delegate = delegate;
    }

    public CameraConfigs.CameraState getState() {
        return state;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public CameraConfigs.CameraFlash getFlashMode() {
        return flashMode;
    }

    public boolean isRecording() {
        return recording;
    }

    private void changeState(CameraConfigs.CameraState newState) {
        state = newState;
        if (delegate != null) {
            delegate.onVideoCameraStateChanged(this, newState);
        }
    }

    public void startCameraCapture() {
        if (state == CameraConfigs.CameraState.StateStarted) {
            return;
        }
        changeState(CameraConfigs.CameraState.StateStarting);
        camera = openCamera();
        onInitConfig(camera);
        if (camera != null) {
            camera.setPreviewCallback(this::onPreviewFrame);
            camera.startPreview();
        }
        changeState(CameraConfigs.CameraState.StateStarted);
        onCameraStarted();
    }

    /** The device's camera facing as chosen, else its first; null when it has none or it can't be opened. */
    private Camera openCamera() {
        int count = Camera.getNumberOfCameras();
        int id = count > 0 ? 0 : -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontFacing) {
                id = i;
                break;
            }
        }
        try {
            return id < 0 ? null : Camera.open(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A preview frame of the opened camera (the plain video camera has no use for it here). */
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    public void stopCameraCapture() {
        stopRecording();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (state != CameraConfigs.CameraState.StateUnknow) {
            changeState(CameraConfigs.CameraState.StateUnknow);
        }
    }

    public void destroy() {
        stopCameraCapture();
        delegate = null;
    }

    /** Switches between the front and back camera. */
    public void rotateCamera() {
        // Only the facing flag flips here; a camera that is already open is not reopened, and
        // startCameraCapture returns at once while the state is StateStarted. TuSDK instead
        // switches the live camera.
        frontFacing = !frontFacing;
    }

    public void switchFilter(String code) {
        this.filterCode = code;
    }

    public void setFlashMode(CameraConfigs.CameraFlash mode) {
        // The mode is only stored and is never set on the opened camera's parameters, unlike
        // TuSDK, which applies the flash mode to the camera.
        this.flashMode = mode;
    }

    /** Called with the opened camera before the preview starts (null: no camera). */
    protected void onInitConfig(Camera camera) {
    }

    protected void onCameraStarted() {
    }

    public void startRecording() {
        recording = true;
        if (enableAudioCapture) {
            audioRecorder = new TuSDKAudioRecorderCore(audioCaptureSetting);
            audioRecorder.startRecording();
        }
    }

    public void stopRecording() {
        recording = false;
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
    }
}
