/* Stand-in for the Zego AV kit: an external video filter the engine feeds frames through its Client; this engine feeds none. */
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    public static final int BUFFER_TYPE_MEM = 1;

    /** The engine side that takes the filtered frames. */
    public interface Client {
        int dequeueInputBuffer(int width, int height, int stride);

        ByteBuffer getInputBuffer(int index);

        void queueInputBuffer(int index, int width, int height, int stride, long timestamp);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract void queueInputBuffer(int index, int width, int height, int stride, long timestamp);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int index, int width, int height, long timestamp);
}
