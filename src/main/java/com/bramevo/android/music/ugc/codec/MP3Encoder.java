/*
 * Wraps a native MP3 encoder from the Lame library. The constructor obtains a handle from
 * createLameGlobalFlags, every other native method takes that handle as its first argument, and
 * finalize releases it through close.
 */
package com.bramevo.android.music.ugc.codec;

public class MP3Encoder {
    static {
        System.loadLibrary("Lame");
    }

    private long mLameGlobalFlags = 0;

    public MP3Encoder() {
        mLameGlobalFlags = createLameGlobalFlags();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // close runs only for a nonzero handle, and setting it to zero afterward keeps close
            // from running twice.
            if (mLameGlobalFlags != 0) {
                close(mLameGlobalFlags);
                mLameGlobalFlags = 0;
            }
        } finally {
            super.finalize();
        }
    }

    private native long createLameGlobalFlags();

    private native int setInSampleRate(long lameGlobalFlags, int inSamplerate);

    private native int setNumChannels(long lameGlobalFlags, int numChannels);

    private native void id3tagInit(long lameGlobalFlags);

    private native void setWriteId3TagAutomatic(long lameGlobalFlags, int automatic);

    private native void id3tagSetArtist(long globalFlags, String artist);

    private native void id3tagSetTitle(long globalFlags,String title);

    private native int id3tagSetAlbum(long globalFlags, String album);

    private native int id3tagSetTextInfoLatin1(long globalFlags, String id, String text);

    private native int id3tagSetAlbumart(long globalFlags, byte[] image, int size);

    private native void id3tagAddV2(long globalFlags);

    private native int getId3V2Tag(long globalFlags, byte[] buffer, int size);

    private native int getInSampleRate(long globalFlags);

    private native int getNumChannels(long globalFlags);

    private native int getFrameSize(long globalFlags);

    private native int getFrameNum(long globalFlags);

    /**
     * Left and right input arrive as separate byte arrays together with a sample count, while
     * mp3buf and bufferSize describe the output buffer.
     */
    private native int encode(long lameGlobalFlags, byte[] buffer_l, byte[] buffer_r, int samples, byte[] mp3buf, int bufferSize);

    /**
     * Takes only an output buffer and its size, so it is given no new samples.
     */
    private native int flush(long lameGlobalFlags, byte[] mp3buf, int bufferSize);

    private native void close(long lameGlobalFlags);

}
