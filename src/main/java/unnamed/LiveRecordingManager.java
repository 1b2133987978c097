package unnamed;

/**
 * The live recording manager as the TuSDK camera sees it: {@code isLandLayout} is the landscape-layout flag
 * and {@code onCameraStarted()} is called once the camera has started.
 */
public class LiveRecordingManager {
    public boolean isLandLayout;
    private boolean cameraStarted;

    public LiveRecordingManager(boolean landLayout) {
        this.isLandLayout = landLayout;
    }

    public void onCameraStarted() {
        cameraStarted = true;
    }

    public boolean isCameraStarted() {
        return cameraStarted;
    }
}
