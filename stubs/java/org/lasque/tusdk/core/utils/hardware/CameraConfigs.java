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

    public enum CameraFacing {
        Back,
        Front
    }

    /** Focus modes, each with its android.hardware.Camera.Parameters name. */
    public enum CameraAutoFocus {
        Auto("auto"),
        Infinity("infinity"),
        Macro("macro"),
        Fixed("fixed"),
        EDOF("edof"),
        ContinuousPicture("continuous-picture"),
        ContinuousVideo("continuous-video");

        public final String mode;

        CameraAutoFocus(String mode) {
            this.mode = mode;
        }
    }
}
