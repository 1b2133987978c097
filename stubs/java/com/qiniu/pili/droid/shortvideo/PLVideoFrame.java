/* Stand-in for the Qiniu short-video SDK: one decoded video frame's facts (size, rotation, time); the pixels travel
 * separately as a Bitmap. */
package com.qiniu.pili.droid.shortvideo;

public class PLVideoFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampMs;

    public PLVideoFrame(int width, int height, int rotation, long timestampMs) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotation() { return rotation; }
}
