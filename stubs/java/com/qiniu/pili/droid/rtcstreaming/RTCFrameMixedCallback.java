/* Stand-in for the Qiniu Pili RTC streaming SDK: receives the mixed conference frames. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCFrameMixedCallback {
    void onVideoFrameMixed(byte[] data, int width, int height, int format, long timestamp);

    void onAudioFrameMixed(byte[] data, long timestamp);
}
