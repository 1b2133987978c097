/* Stand-in for the Qiniu Pili streaming SDK: no encoder or RTMP connection is available, so frames handed in are
   only counted (the live room would stream them). */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public class MediaStreamingManager {
    private volatile long videoFrames;
    private volatile long audioFrames;

    public void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int fourcc, long timestampNs) {
        videoFrames++;
    }

    public void inputAudioFrame(byte[] data, long timestampNs, boolean eof) {
        audioFrames++;
    }

    public void inputAudioFrame(ByteBuffer data, int size, long timestamp, boolean eof) {
        audioFrames++;
    }

    public long getVideoFrameCount() {
        return videoFrames;
    }

    public long getAudioFrameCount() {
        return audioFrames;
    }
}
