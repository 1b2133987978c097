/*
 * Holds a buffer from BytesUtils.obtainBuffer, whose length always equals size.
 */
package com.bramevo.android.imexp.socket.utils;

/*
 * 字节数组（自带缓存）
 */

public class BytesData {
    // 字节数组
    public final byte[] data;
    // 字节数组的长度
    public final int size;

    public BytesData(int size) {
        this.data = BytesUtils.obtainBuffer(size);
        this.size = size;
    }
}
