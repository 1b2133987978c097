/*
 * Wires an RTCMediaStreamingManager by hand with a MediaStreamingManager, a conference client and
 * a frame sink, turns publishing on and runs the join callback's success. It then pushes one video
 * frame and one audio frame into the conference client and expects the streamer to count one of
 * each.
 */
package com.qiniu.pili.droid.rtcstreaming;

import static org.junit.Assert.assertEquals;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conference's mixed frames while publishing. */
@RunWith(RobolectricTestRunner.class)
public class RTCMediaStreamingManagerTest {
    @Test
    public void mixedFramesReachTheStreamerWhilePublishing() {
        RTCMediaStreamingManager manager = new RTCMediaStreamingManager();
        manager.mediaStreamingManager = new MediaStreamingManager();
        manager.conferenceClient = new RTCConferenceClient();
        // The sink ignores what it gets; it is there so the video path has a sink to pass frames
        // to.
        manager.videoFrameSink = (data, width, height, rotation, format) -> { };
        // Publishing is turned on before the join succeeds, so the conference's output is routed
        // to the streamer from the first frame.
        manager.publishEnabled = true;
        MediaStreamingJoinCallback join = new MediaStreamingJoinCallback();
        join.manager = manager;
        join.onSuccess();

        // The 6 bytes fit a 2x2 frame in a 4:2:0 layout.
        manager.conferenceClient.inputVideoFrame(new byte[6], 6, 2, 2, 0, false, 0, 40);
        manager.conferenceClient.inputAudioFrame(new byte[4], 4, 40);

        // The counts must be exactly 1 each, so every frame pushed reaches the streamer once.
        assertEquals(1, manager.mediaStreamingManager.getVideoFrameCount());
        assertEquals(1, manager.mediaStreamingManager.getAudioFrameCount());
    }
}
