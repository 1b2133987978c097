/*
 * Receives one captured frame as a Bitmap.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Bitmap;

public interface RTCFrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}
