/* Stand-in for the Qiniu Pili RTC streaming SDK: where captured or mixed frames are handed for local display. */
package com.qiniu.pili.droid.rtcstreaming.common;

public interface VideoFrameSink {
    void onFrame(byte[] data, int width, int height, int rotation, int format);
}
