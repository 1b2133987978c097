/* Stand-in for the TuSDK camera/video SDK: the microphone recorder. It reads the device's microphone (16-bit PCM at
   the capture setting's rate and channels, in buffers of its buffer size) on a thread of its own and hands each
   buffer raw to the delegate, no faster than the sound lasts; no encoder runs here. */
package org.lasque.tusdk.core.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class TuSDKAudioRecorderCore {
    public interface TuSdkAudioRecorderDelegate {
        void onRawAudioFrameDataAvailable(byte[] audioData);

        void onAudioStarted();
    }

    private final TuSDKAudioCaptureSetting setting;
    private volatile TuSdkAudioRecorderDelegate delegate;
    private boolean enableAudioEncoder = true;
    private volatile boolean recording;

    public TuSDKAudioRecorderCore(TuSDKAudioCaptureSetting setting) {
        this.setting = setting == null ? new TuSDKAudioCaptureSetting() : setting;
    }

    /**
     * The flag is only stored: this stub runs no encoder and passes raw PCM to the delegate
     * whatever the flag says, whereas TuSDK's recorder encodes the audio it captures when the flag
     * is on.
     */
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
        if (recording) {
            return;
        }
        int channel = setting.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        final AudioRecord mic;
        try {
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, setting.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(setting.audioRecoderBufferSize, AudioRecord.getMinBufferSize(setting.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT)));
            mic.startRecording();
        } catch (RuntimeException e) {
            return;
        }
        recording = true;
        if (delegate != null) {
            delegate.onAudioStarted();
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[setting.audioRecoderBufferSize];
                long bytesPerSecond = setting.sampleRate * 2L * setting.channels;
                long start = System.nanoTime();
                long heard = 0;
                while (recording) {
                    int n = mic.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        break;
                    }
                    TuSdkAudioRecorderDelegate d = delegate;
                    if (n > 0 && d != null) {
                        d.onRawAudioFrameDataAvailable(Arrays.copyOf(buffer, n));
                    }
                    heard += n;
                    long ahead = heard * 1000 / bytesPerSecond - (System.nanoTime() - start) / 1000000;
                    if (ahead > 0) {
                        try {
                            Thread.sleep(ahead);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                mic.stop();
                mic.release();
            }
        }, "TuSDKAudioRecorder");
        reader.setDaemon(true);
        reader.start();
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
