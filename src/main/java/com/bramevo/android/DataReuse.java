/*
 * Keeps softly referenced byte arrays, int arrays and bitmaps for reuse. Callers take an object
 * with a getReuse method and hand it back with addToReuse. Each pool is a set locked on itself, so
 * users of one kind wait for each other while the three kinds never block one another. A taken
 * object leaves its pool, and each scan drops entries the garbage collector has cleared.
 */
package com.bramevo.android;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;

public class DataReuse {

    public static final HashSet<SoftReference<byte[]>> reusableBytes = new HashSet<SoftReference<byte[]>>();

    public static final HashSet<SoftReference<int[]>> reusableInts = new HashSet<SoftReference<int[]>>();

    public static final HashSet<SoftReference<Bitmap>> reusableBitmap = new HashSet<SoftReference<Bitmap>>();

    /**
     * Returns the first pooled array in set iteration order that is at least max long, not the
     * closest fit. For max 100, a pooled 256-byte array comes back with length 256, so callers
     * must track the length they actually use. With no match, a new array of exactly max bytes is
     * allocated.
     */
    public static byte[] getReuseByteArray(int max) throws OutOfMemoryError {
        synchronized (reusableBytes) {
            Iterator<SoftReference<byte[]>> iter = reusableBytes.iterator();
            byte[] useByte;

            while (iter.hasNext()) {
                SoftReference<byte[]> reuseByteRef = iter.next();
                useByte = reuseByteRef.get();
                if (useByte == null) {
                    iter.remove();
                    continue;
                } else if (useByte.length >= max) {
                    iter.remove();
                    return useByte;
                }
            }

            useByte = new byte[max];
            return useByte;
        }
    }

    /**
     * Same search as getReuseByteArray, applied to int arrays.
     */
    public static int[] getReuseIntArray(int max) throws OutOfMemoryError {
        synchronized (reusableInts) {
            Iterator<SoftReference<int[]>> iter = reusableInts.iterator();
            int[] useInt;

            while (iter.hasNext()) {
                SoftReference<int[]> reuseIntRef = iter.next();
                useInt = reuseIntRef.get();
                if (useInt == null) {
                    iter.remove();
                    continue;
                } else if (useInt.length >= max) {
                    iter.remove();
                    return useInt;
                }
            }

            useInt = new int[max];
            return useInt;
        }
    }

    public static Bitmap getReuseBitmap(int w, int h) throws OutOfMemoryError {
        synchronized (reusableBitmap) {
            Iterator<SoftReference<Bitmap>> iter = reusableBitmap.iterator();
            Bitmap bitmap;

            while (iter.hasNext()) {
                SoftReference<Bitmap> reuseBitmapRef = iter.next();
                bitmap = reuseBitmapRef.get();
                if (bitmap == null) {
                    iter.remove();
                    continue;
                } else if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
                    iter.remove();
                    return bitmap;
                }
            }

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            return bitmap;
        }
    }

    public static void addToReuse(int[] uint) {
        synchronized (reusableInts) {
            reusableInts.add(new SoftReference<int[]>(uint));
        }
    }

    public static void addToReuse(byte[] bytes) {
        synchronized (reusableBytes) {
            reusableBytes.add(new SoftReference<byte[]>(bytes));
        }
    }

    /**
     * Each call wraps the object in a new SoftReference, which compares by identity. The pool
     * holds the object until it is taken or collected.
     */
    public static void addToReuse(Bitmap con) {
        synchronized (reusableBitmap) {
            reusableBitmap.add(new SoftReference<Bitmap>(con));
        }
    }

}
