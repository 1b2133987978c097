package unnamed;

/**
 * The live recording manager as the TuSDK camera sees it: {@code d} is the landscape-layout flag
 * and {@code b()} is called once the camera has started.
 */
public class LiveRecordingManager {
    public boolean d;
    private boolean cameraStarted;

    public LiveRecordingManager(boolean landLayout) {
        this.d = landLayout;
    }

    public void b() {
        cameraStarted = true;
    }

    public boolean isCameraStarted() {
        return cameraStarted;
    }
}
