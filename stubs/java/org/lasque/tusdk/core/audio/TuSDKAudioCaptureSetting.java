/* Stand-in for the TuSDK camera/video SDK: the audio capture settings. */
package org.lasque.tusdk.core.audio;

public class TuSDKAudioCaptureSetting {
    public int audioRecoderBufferSize = 1024;
    public int sampleRate = 44100;
    public int channels = 1;
}
