package com.qiniu.pili.droid.rtcstreaming;

/**
 * RTCStreamStatsCallback。RTC流状态回调。
 */
public interface RTCStreamStatsCallback {

    /**
     *  流状态监测回调
     *
     * @param userID 用户名
     * @param videoFrameRate 视频帧率
     * @param delayMills 延迟
     */
    void onStreamStats(String userID, int videoFrameRate, int delayMills);
}
