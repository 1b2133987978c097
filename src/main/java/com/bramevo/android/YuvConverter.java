package com.bramevo.android;

public class YuvConverter {

    static {
        // Runs once, on first use of the class. A missing library throws UnsatisfiedLinkError
        // here, before any native method is called.
        System.loadLibrary("yuv");
    }

    public native void makeColor(byte[] paramArrayOfByte, int[] paramArrayOfInt, int paramInt1, int paramInt2);

    public native void convertNV21toARGB(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6);

    public native void rotateARGB(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, int paramInt3);

    public native void rotateMirror(int[] paramArrayOfInt, int paramInt1, int paramInt2);
}
