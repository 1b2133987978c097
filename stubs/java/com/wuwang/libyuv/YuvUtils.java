/* Stand-in for the wuwang libyuv JNI wrapper: the two chroma-layout conversions done in Java. */
package com.wuwang.libyuv;

public class YuvUtils {
    /** I420 (Y plane, U plane, V plane) to NV21 (Y plane, interleaved V/U). */
    public static void I420ToNV21(byte[] src, byte[] dst, int width, int height, boolean swapUV) {
        int ySize = width * height;
        int quarter = ySize / 4;
        if (src.length < ySize + 2 * quarter || dst.length < ySize + 2 * quarter) return;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            byte u = src[ySize + i];
            byte v = src[ySize + quarter + i];
            dst[ySize + 2 * i] = swapUV ? u : v;
            dst[ySize + 2 * i + 1] = swapUV ? v : u;
        }
    }

    /** NV21 (Y plane, interleaved V/U) to I420 (Y plane, U plane, V plane). */
    public static void NV21ToI420(byte[] src, byte[] dst, int width, int height, boolean swapUV) {
        int ySize = width * height;
        int quarter = ySize / 4;
        if (src.length < ySize + 2 * quarter || dst.length < ySize + 2 * quarter) return;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            byte v = src[ySize + 2 * i];
            byte u = src[ySize + 2 * i + 1];
            dst[ySize + i] = swapUV ? v : u;
            dst[ySize + quarter + i] = swapUV ? u : v;
        }
    }
}
