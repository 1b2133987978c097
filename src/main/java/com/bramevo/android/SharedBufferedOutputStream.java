/*
 * Buffers writes in the caller's array, which replaces the placeholder 1-byte buffer, so capacity
 * equals buf.length.
 */
package com.bramevo.android;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class SharedBufferedOutputStream extends BufferedOutputStream {

    public SharedBufferedOutputStream(OutputStream out, byte[] buf) {
        super(out, 1);
        this.buf = buf;
    }
}
