package com.rallerel.blued.ui.msg.manager;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Forwards engine callbacks to the current ChannelManager. While no manager is set, each callback
 * is silently dropped.
 */
public class ChannelMessageHandler extends IRtcEngineEventHandler {
    private ChannelManager channelManager;

    @Override
    public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {
        if (getChannelManager() != null) {
            getChannelManager().onFirstRemoteVideoDecoded(i, i1, i2, i3);
        }
    }

    @Override
    public void onUserJoined(int i, int i1) {
        if (getChannelManager() != null) {
            getChannelManager().onUserJoined(i, i1);
        }
    }

    @Override
    public void onUserOffline(int uid, int i1) {
        if (getChannelManager() != null) {
            getChannelManager().onUserOffline(uid);
        }
    }

    @Override
    public void onUserMuteVideo(int i, boolean b) {
        if (getChannelManager() != null) {
            getChannelManager().onUserMuteVideo(i, b);
        }
    }

    @Override
    public void onRtcStats(RtcStats rtcStats) {
        if (getChannelManager() != null) {
            getChannelManager().onRtcStats(rtcStats);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats rtcStats) {
        if (getChannelManager() != null) {
            getChannelManager().onLeaveChannel(rtcStats);
        }
    }

    @Override
    public void onError(int i) {
        if (getChannelManager() != null) {
            getChannelManager().onError(i);
        }
    }

    @Override
    public void onConnectionLost() {
        if (getChannelManager() != null) {
            getChannelManager().onConnectionLost();
        }

    }

    /**
     * Pass null to stop forwarding; later engine events are then ignored.
     */
    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }
}
