/* Stand-in for TuSDK: the camera states. */
package org.lasque.tusdk.core.utils.hardware;

public class TuSdkStillCameraAdapter {
    public enum CameraState {
        StateUnknow,
        StateStarted
    }
}
