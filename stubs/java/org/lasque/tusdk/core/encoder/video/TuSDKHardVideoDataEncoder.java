/* Stand-in for TuSDK: the hardware (MediaCodec) video encoder; no encoder engine here, so it never starts. */
package org.lasque.tusdk.core.encoder.video;

public class TuSDKHardVideoDataEncoder {
    private TuSDKVideoEncoderSetting setting;

    /** Takes the setting; false: no hardware encoder is available. */
    public boolean initCodec(TuSDKVideoEncoderSetting setting) {
        this.setting = setting;
        return false;
    }
}
