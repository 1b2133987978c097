/* Stand-in for the TuSDK camera/video SDK: the video capture settings. */
package org.lasque.tusdk.core.video;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuSDKVideoCaptureSetting {
    public enum AVCodecType {
        HW_CODEC,
        SW_CODEC,
        CUSTOM_CODEC
    }

    public enum ImageFormatType {
        NV21,
        YV12,
        RGBA
    }

    public AVCodecType videoAVCodecType = AVCodecType.HW_CODEC;
    public TuSdkSize videoSize = new TuSdkSize(320, 480);
    public int fps = 30;
    public ImageFormatType imageFormatType = ImageFormatType.NV21;
}
