/*
 * Passes the conference's mixed audio to the optional mix callback. Then, while publishing and
 * connected, it feeds the audio, optionally silenced, into the StreamingManager.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.rtcstreaming.common.RTCLogger;

import java.util.Arrays;

final class StreamingAudioFrameCallback implements RTCConferenceClient.AudioFrameCallback {
    @Override
    public final void onAudioFrame(byte[] data, long timestamp) {
        // The timestamp is multiplied by one million, so 3 becomes 3,000,000.
        long pts = timestamp * 1000L * 1000L;
        if (manager.frameMixedCallback != null && manager.mixCallbackEnabled) {
            manager.frameMixedCallback.onAudioFrameMixed(data, pts);
            if (!manager.isPublishEnabled()) {
                return;
            }
        }
        if (manager.silenceOutput) {
            // The zeroing happens in place, after the mix callback has already returned.
            Arrays.fill(data, (byte) 0);
        }
        if (manager.publishEnabled && manager.connected) {
            if (manager.debugLogging) {
                RTCLogger.DEFAULT.info("RTCStreamingManager",
                        "output audio timestamp = " + pts);
            }
            manager.streamingManager.inputAudioFrame(data, pts, false);
        }
    }

    RTCStreamingManager manager;
}
