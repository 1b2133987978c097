/*
 * Holds one Handler on the main Looper, created when the class loads, and builds ByteStrings of
 * counting bytes.
 */
package com.bramevo.android.imexp.util;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;

public class Utils {
    // 调度器
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /*
     *   生成内容为 0,1,2... 的 ByteString
     */
    public static ByteString createByteString(int c) {
        byte[] bytes = new byte[c];
        // The cast wraps past 127: c = 3 gives 0, 1, 2, and position 128 holds -128.
        for (int i = 0; i < c; i++)
            bytes[i] = (byte) i;
        return ByteString.copyFrom(bytes);
    }
}
