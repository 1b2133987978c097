/* Stand-in for the TuSDK camera/video SDK: camera option enums. */
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFlash {
        Off,
        Auto,
        On,
        Torch
    }

    public enum CameraState {
        StateUnknow,
        StateStarting,
        StateStarted,
        StateCapturing,
        StateCaptured
    }
}
