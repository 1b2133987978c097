package com.rallerel.blued.ui.msg.manager;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * State of the current one-to-one call channel as the engine reports it (through
 * ChannelMessageHandler): who is in the channel, whose video is showing, and how the call ended.
 */
public class ChannelManager {

    public enum CallState {
        IN_CALL, LEFT, CONNECTION_LOST, ERROR
    }

    private final Set<Integer> remoteUsers = new LinkedHashSet<>();
    private int remoteVideoUid = 0;
    private boolean remoteVideoMuted;
    private CallState state = CallState.IN_CALL;
    private int lastError;
    private IRtcEngineEventHandler.RtcStats lastStats;

    public synchronized void onUserJoined(int uid, int elapsed) {
        remoteUsers.add(uid);
    }

    /** The peer left: its video goes with it. */
    public synchronized void onUserOffline(int uid) {
        remoteUsers.remove(uid);
        if (remoteVideoUid == uid) {
            remoteVideoUid = 0;
            remoteVideoMuted = false;
        }
    }

    public synchronized void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        remoteUsers.add(uid);
        remoteVideoUid = uid;
        remoteVideoMuted = false;
    }

    public synchronized void onUserMuteVideo(int uid, boolean muted) {
        if (uid == remoteVideoUid) {
            remoteVideoMuted = muted;
        }
    }

    public synchronized void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        lastStats = stats;
    }

    public synchronized void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        lastStats = stats;
        remoteUsers.clear();
        remoteVideoUid = 0;
        state = CallState.LEFT;
    }

    public synchronized void onError(int err) {
        lastError = err;
        state = CallState.ERROR;
    }

    public synchronized void onConnectionLost() {
        state = CallState.CONNECTION_LOST;
    }

    public synchronized Set<Integer> getRemoteUsers() {
        return new LinkedHashSet<>(remoteUsers);
    }

    /** The uid whose video is on screen (0: none), unless that user muted it. */
    public synchronized int getShownVideoUid() {
        return remoteVideoMuted ? 0 : remoteVideoUid;
    }

    public synchronized CallState getState() {
        return state;
    }

    public synchronized int getLastError() {
        return lastError;
    }

    /** Seconds the call has lasted by the engine's last report. */
    public synchronized int getDurationSeconds() {
        return lastStats == null ? 0 : lastStats.totalDuration;
    }
}
