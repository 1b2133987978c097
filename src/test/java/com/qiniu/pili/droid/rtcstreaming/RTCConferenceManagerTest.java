/*
 * Runs the room-join callback on a new conference manager without any network, with a start
 * callback that does nothing. The test then checks that a camera frame is accepted and that an
 * audio buffer can be passed in.
 */
package com.qiniu.pili.droid.rtcstreaming;

import static org.junit.Assert.assertTrue;

import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** Camera frames and sound once the room is joined. */
@RunWith(RobolectricTestRunner.class)
public class RTCConferenceManagerTest {
    @Test
    public void framesAfterJoinGoToTheRtcClient() {
        RTCConferenceManager manager = new RTCConferenceManager();
        RTCConferenceManager.JoinRoomCallback join = new RTCConferenceManager.JoinRoomCallback();
        join.manager = manager;
        join.startCallback = new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
            }
        };
        join.a();

        // A 2x2 NV21 frame needs 4 luma bytes and 2 chroma bytes, which is the 6 bytes given here;
        // the call must return true.
        assertTrue(manager.onPreviewFrame(new byte[6], 2, 2, 0, PLFourCC.FOURCC_NV21, 40));
        // There is no assertion on the audio call; the test only needs it not to throw.
        manager.onAudioSourceAvailable(ByteBuffer.wrap(new byte[4]), 4, 40, false);
    }
}
