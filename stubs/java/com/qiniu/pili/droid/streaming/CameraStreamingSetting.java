/* Stand-in for the Qiniu Pili streaming SDK: camera settings; only the facing is kept. */
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK,
        CAMERA_FACING_FRONT,
        CAMERA_FACING_3RD
    }

    private CAMERA_FACING_ID cameraFacingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID id) {
        this.cameraFacingId = id;
        return this;
    }

    public CAMERA_FACING_ID getCameraFacingId() {
        return cameraFacingId;
    }
}
