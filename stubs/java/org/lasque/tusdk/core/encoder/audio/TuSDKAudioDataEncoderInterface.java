/* Stand-in for the TuSDK camera/video SDK: the audio encoder and its delegate. */
package org.lasque.tusdk.core.encoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface TuSDKAudioDataEncoderInterface {
    interface TuSDKAudioDataEncoderDelegate {
        void onAudioEncoderStarted(MediaFormat mediaFormat);

        void onAudioEncoderFrameDataAvailable(long presentationTimeUs, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }
}
