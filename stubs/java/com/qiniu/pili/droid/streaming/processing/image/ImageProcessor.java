/* Stand-in for the Qiniu Pili streaming SDK: the native YUV processor is not available; convertYUV reports -1 (nothing
   converted) and callers send the raw frame on. */
package com.qiniu.pili.droid.streaming.processing.image;

import com.qiniu.pili.droid.streaming.WatermarkSetting;

import java.nio.ByteBuffer;

public class ImageProcessor {
    public void initYUVProcessor(WatermarkSetting watermark, boolean a, int srcWidth, int srcHeight, int cropWidth, int cropHeight,
                                 int cropX, int cropY, int dstWidth, int dstHeight, int rotation, int srcFormat, int dstFormat, boolean b) {
    }

    public void setYuvFilterMode(int mode) {
    }

    public int convertYUV(ByteBuffer src, int size, ByteBuffer dst, boolean mirror) {
        return -1;
    }

    public void release() {
    }
}
