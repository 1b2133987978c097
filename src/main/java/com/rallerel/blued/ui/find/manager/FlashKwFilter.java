/*
 * Acts as a video filter between a frame source and a downstream client. Frames come in through
 * dequeueInputBuffer, getInputBuffer and queueInputBuffer into a ring of three direct I420
 * buffers. Each queued frame is handed to a HandlerThread, which converts it to NV21 and passes it
 * to the tracker held by FlashKwWrapper for rendering and face detection. The thread then converts
 * the frame back to I420 and copies it into a buffer taken from the client. freeCount counts ring
 * slots not yet handed out: dequeue takes one, and recycleBuffer returns it when the worker
 * finishes. allocateAndStart must run before any frame, and FlashKwWrapper must already be
 * initialised.
 */
package com.rallerel.blued.ui.find.manager;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.kiwi.tracker.bean.KwYuvFrame;
import com.kiwi.tracker.utils.Accelerometer;
import com.wuwang.libyuv.YuvUtils;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FlashKwFilter extends ZegoVideoFilter {
    private Client client = null;
    private HandlerThread thread = null;
    /**
     * Volatile because the caller's thread reads it in queueInputBuffer while stopAndDeAllocate
     * clears it.
     */
    private volatile Handler handler = null;
    private ArrayList<PixelBuffer> buffers = new ArrayList<>();
    /**
     * Slot of the last queued frame; allocateBuffers sets it to -1 so the first dequeue returns
     * slot 0.
     */
    private int currentIndex = 0;
    private int freeCount = 0;
    /**
     * Hands frames to the worker thread; each posted runnable polls one frame in FIFO order.
     */
    private ConcurrentLinkedQueue<PixelBuffer> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Zero means nothing is allocated yet, which forces allocation on the first dequeue.
     */
    private int bufferSize = 0;
    /**
     * Checked by each worker runnable so that runnables still queued after a stop return without
     * touching the client.
     */
    private boolean running = false;

    private OnFaceListener faceListener;

    @Override
    protected void allocateAndStart(Client client) {
        this.client = client;
        thread = new HandlerThread("video-filter");
        thread.start();
        handler = new Handler(thread.getLooper());

        // freeCount is not reset here; it is set when the first dequeue allocates buffers because
        // bufferSize is 0.
        running = true;
        buffers.clear();
        pendingQueue.clear();
        currentIndex = 0;
        bufferSize = 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        // running is cleared first so runnables that are already posted bail out. join then waits
        // for the worker to end before the client is destroyed.
        running = false;
        handler = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        thread = null;
        client.destroy();
        client = null;

    }

    @Override
    protected int supportBufferType() {
        return 64;
    }

    @Override
    protected synchronized int dequeueInputBuffer(int width, int height, int stride) {
        // I420 frames take stride*height*3/2 bytes, for example 640x480 gives 460800. Buffers are
        // replaced only when a frame needs more space, and the replacement resets freeCount to 3.
        if (height * stride * 3 / 2 > bufferSize) {
            if (bufferSize != 0) {
                buffers.clear();
            }
            bufferSize = height * stride * 3 / 2;
            allocateBuffers(3);
        }

        int result;
        // -1 tells the caller no slot is free; queueInputBuffer ignores that index.
        if (freeCount == 0) {
            result = -1;
        } else {
            --freeCount;
            // The next slot after the last queued one; for example, with currentIndex 2 and three
            // buffers the result is 0.
            result = (currentIndex + 1) % buffers.size();
        }
        return result;
    }

    @Override
    protected synchronized ByteBuffer getInputBuffer(int index) {
        ByteBuffer buffer = null;
        // Returns null before the first allocation. The position reset lets the writer fill the
        // slot from its start.
        if (!buffers.isEmpty()) {
            buffer = buffers.get(index).data;
            ((Buffer) buffer).position(0);
        }
        return buffer;
    }

    @Override
    protected synchronized void queueInputBuffer(final int index, final int width, final int height, final int stride, final long timestamp) {
        if (index == -1) return;

        final PixelBuffer buffer = buffers.get(index);
        buffer.width = width;
        buffer.height = height;
        buffer.stride = stride;
        buffer.timestamp = timestamp;
        ((Buffer) buffer.data).limit(height * stride * 3 / 2);
        pendingQueue.add(buffer);
        currentIndex = (currentIndex + 1) % buffers.size();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    Log.e("FlashKwFilter", "already stopped");
                    return;
                }

                PixelBuffer pixelBuffer = pollPendingBuffer();
                // A negative index from the client drops the frame, but the slot is still recycled
                // below.
                int index = client.dequeueInputBuffer(pixelBuffer.width, pixelBuffer.height, pixelBuffer.stride);
                if (index >= 0) {
                    ByteBuffer targetBuffer = client.getInputBuffer(index);
                    // Reallocated only when the client's buffer capacity changes; it is touched
                    // only on this thread.
                    if (null == convertBuffer || convertBuffer.length != targetBuffer.capacity()) {
                        convertBuffer = new byte[targetBuffer.capacity()];
                    }

                    byte[] btyes = copyBytes(pixelBuffer.data);
                    YuvUtils.I420ToNV21(btyes, convertBuffer, width, height, false);
                    KwYuvFrame kwYuvFrame = new KwYuvFrame(ByteBuffer.wrap(convertBuffer), width, height, getDisplayRotation(), 1);
                    // The listener is called on the filter thread, not the main thread.
                    if (FlashKwWrapper.getInstance().getTrackerWrapper().getTracker().renderYuvFrame(kwYuvFrame).getKwTrackResult().getFaceTrackCount() > 0
                            && faceListener != null) {
                        faceListener.onFaceDetected();
                    }

                    YuvUtils.NV21ToI420(convertBuffer, btyes, width, height, false);

                    ((Buffer) targetBuffer).position(0);
                    // put writes the whole copied array, so the client's buffer needs room for the
                    // source slot's full capacity.
                    targetBuffer.put(btyes);
                    if (null != client)
                        client.queueInputBuffer(index, pixelBuffer.width, pixelBuffer.height, pixelBuffer.stride, pixelBuffer.timestamp);
                }

                // Runs whether or not the client accepted the frame, so the slot count is always
                // restored.
                recycleBuffer(pixelBuffer);
            }
        });
    }

    /** 获取设备当前旋转角度. */
    public int getDisplayRotation() {
        // Swaps directions 0 and 1 and directions 2 and 3, then scales to degrees; for example,
        // direction 0 becomes 90. Other values pass through unchanged.
        int orientation = Accelerometer.getDirection();
        switch (orientation) {
            case 0:
                orientation = 1;
                break;
            case 1:
                orientation = 0;
                break;
            case 2:
                orientation = 3;
                break;
            case 3:
                orientation = 2;
                break;

            default:
                break;
        }
        return orientation * 90;
    }

    public byte[] copyBytes(ByteBuffer buf) {
        ((Buffer) buf).clear();
        byte[] bytes = new byte[buf.capacity()];
        buf.get(bytes, 0, bytes.length);
        return bytes;
    }

    private byte[] convertBuffer;

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        // not supported
        return null;
    }

    @Override
    protected void onProcessCallback(int index, int width, int height, long timestamp) {
        // not supported
        return;
    }

    static class PixelBuffer {
        public ByteBuffer data;
        public int width;
        public int height;
        public int stride;
        public long timestamp;
    }

    private void allocateBuffers(int count) {
        for (int i = 0; i < count; ++i) {
            PixelBuffer buffer = new PixelBuffer();
            buffer.data = ByteBuffer.allocateDirect(bufferSize);
            buffers.add(buffer);
        }
        // Resets freeCount to the new count, which replaces any count left from older buffers.
        freeCount = count;
        currentIndex = -1;
    }

    private PixelBuffer pollPendingBuffer() {
        PixelBuffer buf = null;
        // Returns null when the queue is empty.
        if (!pendingQueue.isEmpty()) {
            buf = pendingQueue.poll();
        }
        return buf;
    }

    private synchronized void recycleBuffer(PixelBuffer buf) {
        // Buffers from before a reallocation have a smaller capacity and are not counted. So after
        // growing past 460800 bytes, an old 460800-byte slot coming back leaves freeCount
        // unchanged.
        if (buf.data.capacity() == bufferSize) {
            ++freeCount;
        }
    }

    public interface OnFaceListener {
        void onFaceDetected();
    }


    /**
     * The listener is read on the filter thread for every frame that has a detected face.
     */
    public void setFaceListener(OnFaceListener l) {
        faceListener = l;
    }


}
