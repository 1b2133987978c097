package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.a.a;
import com.qiniu.pili.droid.rtcstreaming.b.c;

/**
 * Joined must be set before startCallback runs, so media arriving during that callback is already
 * forwarded. A failed join leaves joined unchanged.
 */
final class RTCConferenceManager$2 implements a.a_2 {
    RTCStartConferenceCallback startCallback;
    RTCConferenceManager manager;

    @Override
    public final void a() {
        c.d.c("RTCConferenceManager", "onJoinRoomSuccess success !");
        manager.joined = true;
        this.startCallback.a();
    }

    @Override
    public final void a(int errorCode) {
        // RTC SDK 进房时发生错误
        c.d.e("RTCConferenceManager", "onJoinRoomFailed: " + errorCode);
        this.startCallback.a(errorCode);
    }
}
