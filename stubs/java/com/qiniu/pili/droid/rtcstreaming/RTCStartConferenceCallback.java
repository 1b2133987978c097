/* Stand-in for the Qiniu Pili RTC streaming SDK: result of starting a conference. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);

    /** Shrunk name used by the conference manager's join callbacks. */
    default void a() {
        onStartConferenceSuccess();
    }

    /** Shrunk name used by the conference manager's join callbacks. */
    default void a(int errorCode) {
        onStartConferenceFailed(errorCode);
    }
}
