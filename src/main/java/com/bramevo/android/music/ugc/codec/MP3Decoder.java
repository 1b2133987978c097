/*
 * Wraps a native MP3 decoder from the Lame library, holding its handle in mLameGlobalFlags from
 * construction until finalization.
 */
package com.bramevo.android.music.ugc.codec;

import java.util.LinkedList;
import java.util.Queue;

public class MP3Decoder {
    static {
        System.loadLibrary("Lame");
    }

    private long mLameGlobalFlags = 0;
    private MP3MetaData mMetaData = null;

    private Queue<short[]> mPcmBuffer = new LinkedList<short[]>();
    private short[] mPcmLeftBuffer = null;
    private short[] mPcmRightBuffer = null;
    private int mBufferLength = 0;

    public  MP3Decoder(){
        mLameGlobalFlags = hipDecodeInit();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Setting the handle to zero after hipDecodeExit means it is released at most once.
            if (mLameGlobalFlags != 0) {
                hipDecodeExit(mLameGlobalFlags);
                mLameGlobalFlags = 0;
            }
        } finally {
            super.finalize();
        }
    }


    /**
     * Each of these calls takes the handle from hipDecodeInit as its first argument.
     */
    private native int hipDecode(long lameGlobalFlags, byte[] buffer, int bufferSize, short[] outLeft, short[] outRight);

    private native int hipDecode1Header(long lameGlobalFlags, byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r,int[] fileInfo);

    private native long hipDecodeInit();

    private native int hipDecodeExit(long lameGlobalFlags);
}
