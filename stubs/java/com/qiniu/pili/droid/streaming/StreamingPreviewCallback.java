/* Stand-in for the Qiniu Pili streaming SDK: camera preview frames callback. */
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestamp);
}
