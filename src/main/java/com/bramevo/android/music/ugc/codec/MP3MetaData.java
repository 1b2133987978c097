/*
 * Holds an MP3 stream's sample rate, frame size and channel count; toString prints all three.
 */
package com.bramevo.android.music.ugc.codec;

public class MP3MetaData {
    private int mSamleRate;
    private int mFrameSize;
    private int mChannelCount;

    @Override
    public String toString() {
        return "MP3MetaData [mSamleRate=" + mSamleRate + ", mFrameSize=" + mFrameSize + ", mChannelCount="
                + mChannelCount + "]";
    }
}
