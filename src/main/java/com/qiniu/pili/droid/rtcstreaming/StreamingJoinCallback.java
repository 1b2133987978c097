/*
 * Passes the conference client's join result to RTCStreamingManager: success runs
 * startConferenceInternal, and failure reports the code.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;

final class StreamingJoinCallback implements RTCConferenceClient.JoinCallback {
    @Override
    public final void onSuccess() {
        if (!RTCStreamingManager.startConferenceInternal(manager, callback)) {
            // A false result means joinRoom itself failed, so the room is left.
            manager.conferenceClient.leaveRoom();
        }
    }

    @Override
    public final void onFailure(int code) {
        RTCStreamingManager.notifyJoinResult(callback, code);
    }

    RTCStartConferenceCallback callback;
    RTCStreamingManager manager;
}
