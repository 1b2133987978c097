/*
 * Feeds a conference's mixed audio and video into a StreamingManager for publishing, with no
 * capture handling. switchConference attaches the Streaming frame callbacks and starts mixing.
 * startConferenceInternal, run from the join callbacks, enables mixing when publishing, joins, and
 * sets conferenceJoined and connected. Streaming state changes clear connected on IOERROR or
 * DISCONNECTED and are relayed to the listeners.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.rtcstreaming.common.RTCLogger;
import com.qiniu.pili.droid.streaming.StreamingManager;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

/**
 * RTCStreamingManager，将连麦房间混合后的音视频数据送入推流
 */
public class RTCStreamingManager implements StreamingStateChangedListener {

    StreamingManager streamingManager;
    RTCConferenceClient conferenceClient;

    /**
     * Held by switchConference while the callbacks and the mixing state change.
     */
    private final Object audioLock = new Object();

    private StreamingStateChangedListener streamingStateListener;
    private RTCConferenceStateChangedListener conferenceStateListener;

    RTCFrameMixedCallback frameMixedCallback;

    boolean publishEnabled;
    boolean conferenceJoined;
    /**
     * Gates the per-frame timestamp logs in both frame callbacks.
     */
    boolean debugLogging;
    boolean mixCallbackEnabled;

    /**
     * Set true after a successful join and false after IOERROR or DISCONNECTED; mixed frames are
     * published only while it is true.
     */
    boolean connected;
    volatile boolean silenceOutput;

    private final StreamingVideoFrameCallback videoFrameCallback = new StreamingVideoFrameCallback();
    private final StreamingAudioFrameCallback audioFrameCallback = new StreamingAudioFrameCallback();

    {
        videoFrameCallback.manager = this;
        audioFrameCallback.manager = this;
    }

    /**
     * 判断推流是否开启
     *
     * @return true：推流已开启，false：推流未开启
     */
    public boolean isPublishEnabled() {
        return publishEnabled;
    }

    /**
     * A null callback is ignored. Code 0 means success, and any other code is reported as the
     * failure.
     */
    static void notifyJoinResult(RTCStartConferenceCallback callback, int result) {
        if (callback == null) {
            return;
        }
        if (result == 0) {
            callback.onStartConferenceSuccess();
        } else {
            callback.onStartConferenceFailed(result);
        }
    }

    /**
     * Callbacks are attached before startMixing and detached before stopMixing, all under
     * audioLock. Calls that match the current mixing state do nothing, and 0 is always returned.
     */
    final int switchConference(boolean on) {
        synchronized (audioLock) {
            if (on && !conferenceClient.mixing) {
                conferenceClient.videoFrameCallback = videoFrameCallback;
                conferenceClient.audioFrameCallback = audioFrameCallback;
                conferenceClient.startMixing();
            } else if (!on && conferenceClient.mixing) {
                conferenceClient.videoFrameCallback = null;
                conferenceClient.audioFrameCallback = null;
                conferenceClient.stopMixing();
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        RTCLogger.DEFAULT.info("RTCStreamingManager", "onStateChanged: " + state);
        switch (state) {
            // READY is relayed as the conference READY state with code 0, and the original state
            // always reaches the streaming listener afterwards.
            case READY:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case IOERROR:
            case DISCONNECTED:
                connected = false;
                break;
            default:
                break;
        }

        if (streamingStateListener != null) {
            streamingStateListener.onStateChanged(state, extra);
        }
    }

    /**
     * A non-zero joinRoom result undoes the mixing, reports the code and returns false, so the
     * join callback leaves the room. A zero result marks the manager joined and connected and
     * reports success.
     */
    static boolean startConferenceInternal(RTCStreamingManager manager, RTCStartConferenceCallback callback) {
        RTCLogger.DEFAULT.info("RTCStreamingManager", "startConferenceInternal...");
        if (manager.publishEnabled) {
            manager.switchConference(true);
        }
        int result = manager.conferenceClient.joinRoom();
        if (result != 0) {
            RTCLogger.DEFAULT.error("RTCStreamingManager", "joinRoom failed !");
            manager.switchConference(false);
            notifyJoinResult(callback, result);
            return false;
        }
        manager.conferenceJoined = true;
        manager.connected = true;
        RTCLogger.DEFAULT.info("RTCStreamingManager", "joinRoom success !");
        notifyJoinResult(callback, 0);
        return true;
    }
}
