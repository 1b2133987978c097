package io.agora.openvcall;

public class VideoPreProcessing {
    static {
        System.loadLibrary("apm-plugin-video-preprocessing");
    }

    /**
     * Enable/Disable video pre processing
     * @param enableEffect true to enable, false to disable
     */
    public native void enablePreProcessing(boolean enableEffect);
}
