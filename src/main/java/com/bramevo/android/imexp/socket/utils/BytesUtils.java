/*
 * Keeps a pool of reusable byte arrays and reads and writes big-endian unsigned integers in byte
 * arrays. Released arrays are held only through soft references, so the garbage collector may
 * reclaim them under memory pressure, and obtainBuffer drops such cleared entries while it scans.
 */
package com.bramevo.android.imexp.socket.utils;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;

public class BytesUtils {
    // 缓存的字节数组
    private static final HashSet<SoftReference<byte[]>> bufferPool = new HashSet<>();

    /**
     * 从缓存数组中获取一个数组
     *
     * @param size 预期的数组长度
     * @return 固定长度的数组
     */
    public static byte[] obtainBuffer(int size) {
        // Takes the first live array whose length matches exactly and removes it from the pool;
        // arrays of other lengths stay. With no match a new zero-filled array is allocated, while
        // a reused array keeps whatever bytes it held when released.
        synchronized (bufferPool) {
            Iterator<SoftReference<byte[]>> iterator = bufferPool.iterator();
            while (iterator.hasNext()) {
                SoftReference<byte[]> reference = iterator.next();
                byte[] buffer = reference.get();
                if (buffer == null) {
                    iterator.remove();
                    continue;
                }
                if (buffer.length == size) {
                    iterator.remove();
                    return buffer;
                }
            }
            return new byte[size];
        }
    }

    /**
     * 释放buffer实例
     *
     * @param buffer 想要释放的buffer实例
     */
    public static void releaseBuffer(byte[] buffer) {
        synchronized (bufferPool) {
            bufferPool.add(new SoftReference<>(buffer));
        }
    }

    /**
     * 32位无符号整数
     *
     * @param offset offset from buffer
     * @param value  value expected to write
     */
    public static void writeUint32(byte[] buffer, int offset, long value) {
        if (value > 0xFFFFFFFFL) {
            throw new NumberFormatException("value is out of unsigned int32 range");
        }
        // Big-endian: 0x01020304 written at offset 0 gives the bytes 01 02 03 04.
        buffer[offset + 0] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) (value >> 0);
    }

    public static long readUint32(byte[] buffer, int offset) {
        // Each byte is masked with 0xFFL before shifting so a negative byte does not sign-extend;
        // FF FF FF FF reads as 4294967295.
        return
                ((buffer[offset + 0] & 0xFFL) << 24) |
                        ((buffer[offset + 1] & 0xFFL) << 16) |
                        ((buffer[offset + 2] & 0xFFL) << 8) |
                        ((buffer[offset + 3] & 0xFFL) << 0);
    }

    /**
     * 8位无符号整数
     *
     * @param offset offset from buffer
     * @param value  value expected to write
     */
    public static void writeUint8(byte[] buffer, int offset, int value) {
        if (value > 255) {
            throw new NumberFormatException("value is out of unsigned byte8 range");
        }
        buffer[offset] = (byte) (value & 0xFF);
    }

    public static int readUint8(byte[] buffer, int offset) {
        // The mask turns a stored -1 into 255, so the result is always 0 to 255.
        return buffer[offset] & 0xFF;
    }
}
