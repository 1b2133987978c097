/* Stand-in for the Qiniu Pili RTC streaming SDK: the obfuscated RTC client. The RTC engine is not available here, so
   joining reports failure and media put in is dropped. */
package com.qiniu.pili.droid.rtcstreaming.a;

public class a {
    /** Error code given to join callbacks: the RTC engine is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    /** Join-room result callback. */
    public interface a_2 {
        void a();

        void a(int errorCode);
    }

    private long videoFrames;
    private long audioFrames;

    public void a(a_2 joinCallback) {
        if (joinCallback != null) {
            joinCallback.a(ERROR_NOT_AVAILABLE);
        }
    }

    public void a(byte[] data, int size, int width, int height, int rotation, boolean mirror, int nv21, long timestamp) {
        videoFrames++;
    }

    public void a(byte[] data, int size, long timestamp) {
        audioFrames++;
    }

    public long videoFrameCount() {
        return videoFrames;
    }

    public long audioFrameCount() {
        return audioFrames;
    }
}
