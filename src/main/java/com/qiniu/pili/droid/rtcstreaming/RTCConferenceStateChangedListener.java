package com.qiniu.pili.droid.rtcstreaming;

/**
 * RTCConferenceManager reports only READY, OPEN_CAMERA_FAIL and AUDIO_RECORDING_FAIL, and always
 * with extra 0.
 */
public interface RTCConferenceStateChangedListener {
    /**
     * RTC 会议状态改变会通过此回调通知
     * <p>
     * {@link RTCConferenceState}
     *
     * @param extra extra value with this state
     */
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
