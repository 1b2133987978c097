/*
 * Wires an RTCStreamingManager by hand with a StreamingManager and a conference client, turns
 * publishing on and runs the join callback's success. It then pushes one video frame and one audio
 * frame into the conference client and expects the streamer to count exactly one of each.
 */
package com.qiniu.pili.droid.rtcstreaming;

import static org.junit.Assert.assertEquals;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.streaming.StreamingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conference's mixed frames while publishing. */
@RunWith(RobolectricTestRunner.class)
public class RTCStreamingManagerTest {
    @Test
    public void mixedFramesReachTheStreamerWhilePublishing() {
        RTCStreamingManager manager = new RTCStreamingManager();
        manager.streamingManager = new StreamingManager();
        manager.conferenceClient = new RTCConferenceClient();
        // Publishing is turned on before the join succeeds, so the frames pushed below are already
        // routed to the streamer.
        manager.publishEnabled = true;
        StreamingJoinCallback join = new StreamingJoinCallback();
        join.manager = manager;
        join.onSuccess();

        // The 6 bytes are enough for a 2x2 frame in a 4:2:0 layout.
        manager.conferenceClient.inputVideoFrame(new byte[6], 6, 2, 2, 0, false, 0, 40);
        manager.conferenceClient.inputAudioFrame(new byte[4], 4, 40);

        assertEquals(1, manager.streamingManager.getVideoFrameCount());
        assertEquals(1, manager.streamingManager.getAudioFrameCount());
    }
}
