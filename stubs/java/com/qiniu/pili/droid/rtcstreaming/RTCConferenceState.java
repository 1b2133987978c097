/* Stand-in for the Qiniu RTC streaming SDK: the conference states the managers report. */
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    READY,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL
}
