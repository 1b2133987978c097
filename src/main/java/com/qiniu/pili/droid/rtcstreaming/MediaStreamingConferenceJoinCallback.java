/*
 * Passes the conference client's join result to RTCMediaStreamingManager. Success runs
 * startConferenceInternal, and failure reports the code to the caller's callback.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;

final class MediaStreamingConferenceJoinCallback implements RTCConferenceClient.JoinCallback {
    @Override
    public final void onSuccess() {
        if (!RTCMediaStreamingManager.startConferenceInternal(manager, callback)) {
            // A false result means joinRoom itself failed, so the room is left.
            manager.conferenceClient.leaveRoom();
        }
    }

    @Override
    public final void onFailure(int code) {
        RTCMediaStreamingManager.notifyJoinResult(callback, code);
    }

    RTCStartConferenceCallback callback;
    RTCMediaStreamingManager manager;
}
