/*
 * Declares native pixel routines over byte and int arrays, backed by the "yuv" library, which
 * loads once when the class is first initialized.
 */
package com.bramevo.android;

public class YuvConverter {

    static {
        System.loadLibrary("yuv");
    }

    public native void makeColor(byte[] src, int[] dst, int width, int height);

    public native void convertNV21toARGB(byte[] src, byte[] dst, int width, int height, int cropX, int cropY, int cropWidth, int cropHeight);

    public native void rotateARGB(byte[] src, byte[] dst, int width, int height, int rotate);

    public native void rotateMirror(int[] pixels, int width, int height);
}
