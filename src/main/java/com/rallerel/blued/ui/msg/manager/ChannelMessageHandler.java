package com.rallerel.blued.ui.msg.manager;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Forwards engine callbacks to the current ChannelManager. While no manager is set, each callback
 * is silently dropped.
 */
public class ChannelMessageHandler extends IRtcEngineEventHandler {
    private volatile ChannelManager channelManager;

    @Override
    public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onFirstRemoteVideoDecoded(i, i1, i2, i3);
        }
    }

    @Override
    public void onUserJoined(int i, int i1) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onUserJoined(i, i1);
        }
    }

    @Override
    public void onUserOffline(int uid, int i1) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onUserOffline(uid);
        }
    }

    @Override
    public void onUserMuteVideo(int i, boolean b) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onUserMuteVideo(i, b);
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
    public void onError(int i) {
        ChannelManager manager = getChannelManager();
        if (manager != null) {
            manager.onError(i);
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
     * Pass null to stop forwarding; later engine events are then ignored.
     */
    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }
}
