/* Stand-in for the Qiniu Pili RTC streaming SDK: lets the app choose the camera preview size. */
package com.qiniu.pili.droid.rtcstreaming;

import android.hardware.Camera;

import java.util.List;

public interface RTCCameraParamSelectListener {
    /** Picks a preview size from the camera's list; null leaves the choice to the SDK. */
    Camera.Size a(List<Camera.Size> sizes);
}
