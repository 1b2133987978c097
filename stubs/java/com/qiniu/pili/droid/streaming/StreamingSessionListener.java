/* Stand-in for the Qiniu Pili streaming SDK: session decisions the app may take over. */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList);

    int onPreviewFpsSelected(List<int[]> fpsRanges);

    boolean onRecordAudioFailedHandled(int errorCode);

    boolean onRestartStreamingHandled(int errorCode);
}
