/*
 * Receives Agora RTC engine callbacks and forwards each one to a ChannelManager if one has been
 * set, dropping the event if none is set. The manager field is volatile, so a manager set on one
 * thread is seen by callbacks running on another. onUserOffline forwards only the uid and drops
 * the reason code.
 */
package com.rallerel.blued.ui.msg.manager;

import io.agora.rtc.IRtcEngineEventHandler;

public class ChannelMessageHandler extends IRtcEngineEventHandler {
    /**
     * Null until setChannelManager is called, and it can be set back to null to stop forwarding.
     */
    private volatile ChannelManager channelManager;

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Read once into a local so the null check and the call use the same instance even if the
        // field changes in between.
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            // The reason argument is not passed on, so the manager learns only which uid left.
            manager.onUserOffline(uid);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onRtcStats(RtcStats rtcStats) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onRtcStats(rtcStats);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats rtcStats) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onLeaveChannel(rtcStats);
        }
    }

    @Override
    public void onError(int err) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onError(err);
        }
    }

    @Override
    public void onConnectionLost() {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onConnectionLost();
        }

    }

    /**
     * Replaces the receiver for all later callbacks; passing null silences them.
     */
    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }
}
