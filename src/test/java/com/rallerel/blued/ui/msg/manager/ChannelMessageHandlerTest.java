/*
 * A plain JUnit test with no Android runner. It checks that ChannelMessageHandler passes engine
 * callbacks to the ChannelManager set on it, and that the manager's getters show the resulting
 * call state. It also checks that events arriving after the manager is set to null leave the old
 * manager untouched.
 */
package com.rallerel.blued.ui.msg.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.Test;

/** Engine events reach the call's ChannelManager, and change its state as the call goes. */
public class ChannelMessageHandlerTest {

    @Test
    public void eventsBuildTheCallStateThroughTheHandler() {
        ChannelMessageHandler handler = new ChannelMessageHandler();
        ChannelManager call = new ChannelManager();
        handler.setChannelManager(call);

        handler.onUserJoined(7, 10);
        handler.onFirstRemoteVideoDecoded(7, 640, 480, 20);
        // The first decoded frame from user 7 makes 7 the shown video; muting its video resets
        // this to 0.
        assertEquals(7, call.getShownVideoUid());
        handler.onUserMuteVideo(7, true);
        assertEquals(0, call.getShownVideoUid());
        handler.onUserMuteVideo(7, false);
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = 42;
        handler.onRtcStats(stats);
        // RtcStats.totalDuration of 42 is reported back as 42 seconds.
        assertEquals(42, call.getDurationSeconds());

        handler.onUserOffline(7, 0);
        assertTrue(call.getRemoteUsers().isEmpty());
        // The user going offline empties the remote list and clears the shown video.
        assertEquals(0, call.getShownVideoUid());

        handler.onConnectionLost();
        // Connection loss and leaving each set their own state, in that order.
        assertEquals(ChannelManager.CallState.CONNECTION_LOST, call.getState());
        handler.onLeaveChannel(stats);
        assertEquals(ChannelManager.CallState.LEFT, call.getState());
    }

    @Test
    public void eventsWithoutAManagerAreDropped() {
        ChannelMessageHandler handler = new ChannelMessageHandler();
        ChannelManager call = new ChannelManager();
        handler.setChannelManager(call);
        // After the manager is set to null, a join and an error have no effect on the old manager.
        // It keeps no users and stays in IN_CALL, the state a new manager is expected to start in.
        handler.setChannelManager(null);
        handler.onUserJoined(9, 0);
        handler.onError(17);
        assertTrue(call.getRemoteUsers().isEmpty());
        assertEquals(ChannelManager.CallState.IN_CALL, call.getState());
    }
}
