/*
 * Wraps a whole byte array as a fixed-length, repeatable HTTP entity that can be read as a stream
 * or written straight to an output stream.
 */
package com.bramevo.android.core.net.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

@SuppressWarnings("deprecation")
public final class ByteArrayEntity extends AbstractHttpEntity implements Cloneable {
    private final byte[] content;
    private final int length;
    private final int offset;

    public ByteArrayEntity(byte[] b) {
        this.content = b;
        this.offset = 0;
        // The entity always spans the full array; a null array throws NullPointerException here.
        this.length = this.content.length;
    }

    /**
     * Repeatable because each getContent call opens a fresh stream over the same array.
     */
    public boolean isRepeatable() {
        return true;
    }

    public long getContentLength() {
        return this.length;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(this.content, this.offset, this.length);
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        outputstream.write(this.content, this.offset, this.length);
        outputstream.flush();
    }

    public boolean isStreaming() {
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
