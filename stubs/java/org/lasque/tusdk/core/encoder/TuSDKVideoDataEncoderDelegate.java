/* Stand-in for the TuSDK camera/video SDK: receives encoded video. */
package org.lasque.tusdk.core.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface TuSDKVideoDataEncoderDelegate {
    void onVideoEncoderStarted(MediaFormat mediaFormat);

    void onVideoEncoderFrameDataAvailable(long presentationTimeMs, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}
