package com.meltavex.mobile.android.shortvideo.filter.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera facts for the GPU preview: how far to turn the frames for the screen, and which way a camera faces.
 */
public class CameraHelper {
    public CameraHelper(Activity activity) {
    }

    /** Degrees to turn the camera image so it shows upright on the activity's current rotation. */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return;
        }
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
