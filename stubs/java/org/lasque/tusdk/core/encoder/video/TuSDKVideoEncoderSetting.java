/* Stand-in for TuSDK: the video encoder's settings. */
package org.lasque.tusdk.core.encoder.video;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuSDKVideoEncoderSetting {
    public enum VideoQuality {
        HIGH3
    }

    public VideoQuality videoQuality = VideoQuality.HIGH3;
    public TuSdkSize videoSize;
    /** Seconds between key frames. */
    public int mediacodecAVCIFrameInterval = 1;
}
