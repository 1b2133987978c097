package org.lasque.tusdk.video;

/**
 * TuSDK 视频专用入口
 * 
 */
public class TuSDKVideo
{
    /** 通路版本号 */
    public static final String VIDEO_VERSION = "1.0.6";
}
