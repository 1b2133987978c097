/* Stand-in for the Qiniu Pili RTC streaming SDK: the obfuscated local preview frame processor; frames are counted, not drawn. */
package com.qiniu.pili.droid.rtcstreaming.b;

public class b {
    private int frames;
    private int lastWidth;
    private int lastHeight;

    public void a(byte[] data, int width, int height, int rotation, int format) {
        frames++;
        lastWidth = width;
        lastHeight = height;
    }

    public int frameCount() {
        return frames;
    }
}
