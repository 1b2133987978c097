/* Stand-in for the Kiwi face-tracking SDK: camera orientation from the platform's camera info. */
package com.kiwi.tracker.utils;

import android.content.Context;
import android.hardware.Camera;

public class FTCameraUtils {
    /** The camera's mounting orientation in degrees (0, 90, 180, 270); 0 when the camera can't be asked. */
    public static int getOrientation(Context context, int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
