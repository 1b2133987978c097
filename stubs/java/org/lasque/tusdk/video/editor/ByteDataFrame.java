/* Stand-in for TuSDK: an encoded sample waiting to be written to a track of the muxer. */
package org.lasque.tusdk.video.editor;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

class ByteDataFrame {
    int trackIndex;
    ByteBuffer buffer;
    MediaCodec.BufferInfo bufferInfo;
}
