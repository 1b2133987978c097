/*
 * Decodes WebP images through native methods in the rrwebp library, which the static block loads
 * when the class is initialized. isWebpFile checks a file's first 15 bytes for the container and
 * format tags. decodeFileToBitmap reads the whole file and either decodes it plainly through
 * decodeToBitmap or, when options or a crop rectangle are given, first queries the size with
 * WebPGetInfo to honour inJustDecodeBounds, sampling and cropping. Both paths receive 3-byte RGB
 * pixels from WebPAdvancedDecodeRGB and pack them into opaque ARGB_8888 bitmaps.
 */
package com.bramevo.android.library.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RenrenWebpJNI {

    /**
     * width and height are one-element arrays whose first entries the Java code reads back after
     * the call; a return of 1 is treated as success.
     */
    public static native int WebPGetInfo(byte [] data, long data_size, int [] width, int [] height);

    public static native byte[] WebPDecodeRGB(byte [] data, long data_size, int [] width, int [] height);

    public static native byte[] WebPDecodeRGBA(byte [] data, long data_size, int [] width, int [] height);

    public static native byte[] WebPAdvancedDecodeRGB(byte [] data, long data_size, int [] width, int [] height,
                                                      boolean use_cropping, int left, int top, int crop_width, int crop_height,
                                                      boolean use_scaling, int scaled_width, int scaled_height);

    static {
        System.loadLibrary("rrwebp");
    }

    public static boolean isWebpFile(File file) {
        if (file != null && file.exists()) {
            // Only 15 bytes are read: 4 for the tag at offset 0 and 7 for the tag starting at
            // offset 8, so bytes 4 to 7 are skipped.
            byte[] data = readFileToData(file, 15);
            if (data != null && data.length >= 15) {
                byte[] b1 = new byte[4];
                byte[] b2 = new byte[7];
                System.arraycopy(data, 0, b1, 0, 4);
                System.arraycopy(data, 8, b2, 0, 7);
                String s1 = new String(b1);
                String s2 = new String(b2);
				if ("RIFF".equals(s1) && "WEBPVP8".equals(s2)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Bitmap decodeFileToBitmap(File file, BitmapFactory.Options opts, Rect rect) {
        Bitmap retBmp = null;
        if (file != null && file.exists()) {
            byte[] dataBytes = readFileToData(file, -1);
            if (dataBytes != null) {
                // Without options or a crop there is nothing to size or cut, so the bytes go
                // straight to decodeToBitmap.
                if (opts != null || rect != null) {
                    int[] width = new int[1];
                    int[] height = new int[1];
                    int ret = WebPGetInfo(dataBytes, dataBytes.length, width, height);
                    if (1 == ret) {
                        if (opts != null) {
                            opts.outWidth = width[0];
                            opts.outHeight = height[0];
                        }
                        boolean use_scaling = false;
                        int scaled_width = width[0];
                        int scaled_height = height[0];
                        if (opts != null) {
                            // A bounds-only request returns null once outWidth and outHeight are
                            // filled, as with BitmapFactory.
                            if (opts.inJustDecodeBounds) {
                                return null;
                            }
                            // A sample size of zero or below counts as 1. For example, an 800x600
                            // image with inSampleSize 4 asks for 200x150, and integer division
                            // drops any remainder.
                            int sampleSize = Math.max(1, opts.inSampleSize);
                            if (sampleSize > 1) {
                                use_scaling = true;
                                scaled_width = opts.outWidth/ sampleSize;
                                scaled_height = opts.outHeight / sampleSize;
                            }
                        }

                        boolean use_cropping = false;
                        int left = 0;
                        int top = 0;
                        int cropWidth = 0;
                        int cropHeight = 0;
                        // The rectangle is passed as its left and top corner plus its width and
                        // height.
                        if (rect != null) {
                            use_cropping = true;
                            left = rect.left;
                            top = rect.top;
                            cropWidth = rect.width();
                            cropHeight = rect.height();
                        }

                        byte[] retBytes = WebPAdvancedDecodeRGB(dataBytes, dataBytes.length, width, height,
                                use_cropping, left, top, cropWidth, cropHeight, use_scaling, scaled_width, scaled_height);
                        if (retBytes == null) {
                            return null;
                        } else {
                            // Each group of three bytes in R, G, B order becomes one int, and
                            // adding 255 << 24 makes alpha opaque. For example, bytes 0x12, 0x34,
                            // 0x56 give 0xFF123456. The & 0xFF masks stop negative Java bytes from
                            // sign-extending.
                            int [] pixels = new int[retBytes.length / 3];
                            int alpha = 255 << 24;
                            for(int i = 0; i < pixels.length; i++) {
                                pixels[i] = ((retBytes[i * 3] & 0xFF) << 16) + ((retBytes[i * 3 + 1] & 0xFF) << 8)
                                        + (retBytes[i * 3 + 2] & 0xFF) + alpha;
                            }
                            // The dimensions are read from width and height as they stand after
                            // the native call, not from scaled_width or the crop size.
                            retBmp = Bitmap.createBitmap(pixels, width[0], height[0], Bitmap.Config.ARGB_8888);
                        }
                    } else {
                        Log.e("RenrenWebpJNI", "WebPGetInfo() return failed");
                    }
                } else {
                    retBmp = decodeToBitmap(dataBytes);
                }
            }
        }
        return retBmp;
    }

    public static Bitmap decodeToBitmap(byte [] data) {
        if (data == null) {
            return null;
        }
        int[] width = new int[1];
        int[] height = new int[1];
        // All cropping and scaling flags are off, so the full image is decoded at its own size.
        byte[] retBytes = WebPAdvancedDecodeRGB(data, data.length, width, height, false, 0, 0, 0, 0, false, 0, 0);
        if (retBytes == null) {
            return null;
        } else {
            int [] pixels = new int[retBytes.length / 3];
            int alpha = 255 << 24;
            for(int i = 0; i < pixels.length; i++) {
                pixels[i] = ((retBytes[i * 3] & 0xFF) << 16) + ((retBytes[i * 3 + 1] & 0xFF) << 8)
                        + (retBytes[i * 3 + 2] & 0xFF) + alpha;
            }
            return Bitmap.createBitmap(pixels, width[0], height[0], Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * A len of zero or less sizes the buffer from available(), while a positive len allocates
     * exactly that many bytes. Exceptions are printed rather than thrown, and the stream is closed
     * in finally.
     */
    private static byte[] readFileToData(File readFile, int len) {
        FileInputStream fin = null;
        byte [] data = null;
        try {
            fin = new FileInputStream(readFile);
            int length = fin.available();
            if (len <= 0) {
                data = new byte[length];
            } else {
                data = new byte[len];
            }
            fin.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
