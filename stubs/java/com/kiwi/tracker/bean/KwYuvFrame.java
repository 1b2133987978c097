/* Stand-in for the Kiwi face-tracking SDK: one NV21 camera frame handed to the tracker, with its result. */
package com.kiwi.tracker.bean;

import java.nio.ByteBuffer;

public class KwYuvFrame {
    private final ByteBuffer data;
    private final int width;
    private final int height;
    private final int rotation;
    private final int format;
    private final KwTrackResult kwTrackResult = new KwTrackResult();

    public KwYuvFrame(ByteBuffer data, int width, int height, int rotation, int format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }

    public ByteBuffer getData() { return data; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotation() { return rotation; }
    public int getFormat() { return format; }
    public KwTrackResult getKwTrackResult() { return kwTrackResult; }
}
