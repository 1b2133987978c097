/* Stand-in for the Qiniu Pili streaming SDK: microphone samples callback. */
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long timestamp, boolean eof);
}
