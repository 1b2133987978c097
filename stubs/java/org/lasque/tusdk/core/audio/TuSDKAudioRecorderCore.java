/* Stand-in for the TuSDK camera/video SDK: the microphone recorder. No audio device is opened here: starting tells
   the delegate that recording started, and no samples follow. */
package org.lasque.tusdk.core.audio;

public class TuSDKAudioRecorderCore {
    public interface TuSdkAudioRecorderDelegate {
        void onRawAudioFrameDataAvailable(byte[] audioData);

        void onAudioStarted();
    }

    private final TuSDKAudioCaptureSetting setting;
    private TuSdkAudioRecorderDelegate delegate;
    private boolean enableAudioEncoder = true;
    private boolean recording;

    public TuSDKAudioRecorderCore(TuSDKAudioCaptureSetting setting) {
        this.setting = setting == null ? new TuSDKAudioCaptureSetting() : setting;
    }

    public void setEnableAudioEncoder(boolean enable) {
        this.enableAudioEncoder = enable;
    }

    public boolean isEnableAudioEncoder() {
        return enableAudioEncoder;
    }

    public void setDelegate(TuSdkAudioRecorderDelegate delegate) {
        this.delegate = delegate;
        if (recording && delegate != null) {
            delegate.onAudioStarted();
        }
    }

    public void startRecording() {
        recording = true;
        if (delegate != null) {
            delegate.onAudioStarted();
        }
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
