/* Stand-in for TuSDK: the GPU video camera source. There is no camera device here: starting the capture goes
   through the start steps (config with no camera, started, main-thread start) and no frames follow. */
package org.lasque.tusdk.core.seles.sources;

import android.content.Context;
import android.hardware.Camera;

import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class SelesVideoCamera extends SelesOutput {
    private final Context context;
    private final CameraConfigs.CameraFacing cameraFacing;
    protected ImageOrientation mOutputRotation = ImageOrientation.Up;
    private InterfaceOrientation outputImageOrientation = InterfaceOrientation.Portrait;
    private boolean horizontallyMirrorFrontFacingCamera;
    private boolean horizontallyMirrorRearFacingCamera;
    private boolean capturing;
    private boolean paused;

    public SelesVideoCamera(Context context, CameraConfigs.CameraFacing cameraFacing) {
        this.context = context;
        this.cameraFacing = cameraFacing == null ? CameraConfigs.CameraFacing.Back : cameraFacing;
    }

    public Context getContext() {
        return context;
    }

    /** The opened camera: none, there is no device. */
    public Camera inputCamera() {
        return null;
    }

    public Camera.CameraInfo inputCameraInfo() {
        return null;
    }

    public boolean isBackFacingCameraPresent() {
        return cameraFacing == CameraConfigs.CameraFacing.Back;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        if (orientation != null) outputImageOrientation = orientation;
    }

    public InterfaceOrientation getOutputImageOrientation() {
        return outputImageOrientation;
    }

    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror) {
        horizontallyMirrorFrontFacingCamera = mirror;
    }

    public boolean isHorizontallyMirrorFrontFacingCamera() {
        return horizontallyMirrorFrontFacingCamera;
    }

    public boolean isHorizontallyMirrorRearFacingCamera() {
        return horizontallyMirrorRearFacingCamera;
    }

    /**
     * The rotation of the camera's output: the sensor's mounting turned by the interface orientation (front
     * cameras turn the other way), mirrored as asked for that camera.
     */
    public static ImageOrientation computerOutputOrientation(Context context, Camera.CameraInfo info,
            boolean mirrorRear, boolean mirrorFront, InterfaceOrientation orientation) {
        int sensor = info == null ? 0 : info.orientation;
        int turn = orientation == null ? 0 : orientation.getDegree();
        boolean front = info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int degree = front ? sensor + turn : sensor - turn;
        return ImageOrientation.getValue(degree, front ? mirrorFront : mirrorRear);
    }

    public void startCameraCapture() {
        if (capturing) return;
        capturing = true;
        paused = false;
        onInitConfig(inputCamera());
        mOutputRotation = computerOutputOrientation(context, inputCameraInfo(), horizontallyMirrorRearFacingCamera,
                horizontallyMirrorFrontFacingCamera, outputImageOrientation);
        onCameraStarted();
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (capturing) onMainThreadStart();
            }
        });
    }

    public void stopCameraCapture() {
        capturing = false;
        paused = false;
    }

    public void pauseCameraCapture() {
        paused = true;
    }

    public void resumeCameraCapture() {
        paused = false;
    }

    /** Configures the opened camera before the preview starts (null here: no device). */
    protected void onInitConfig(Camera camera) {
    }

    protected void onCameraStarted() {
    }

    protected void onMainThreadStart() {
    }

    /** Runs a step of the render thread; there is no GL thread here, so it runs at once. */
    protected void runOnDraw(Runnable runnable) {
        runnable.run();
    }
}
