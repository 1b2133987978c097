/*
 * Passes the conference's mixed video to the optional mix callback. While publishing and
 * connected, it also sends the video to the StreamingManager with rotation 0 and no mirroring
 * flag.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.rtcstreaming.common.RTCLogger;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

final class StreamingVideoFrameCallback implements RTCConferenceClient.VideoFrameCallback {
    @Override
    public final void onVideoFrame(byte[] data, int width, int height, int format, long timestamp) {
        long pts = timestamp * 1000L * 1000L;
        if (manager.frameMixedCallback != null && manager.mixCallbackEnabled) {
            manager.frameMixedCallback.onVideoFrameMixed(data, width, height, format, pts);
            if (!manager.isPublishEnabled()) {
                return;
            }
        }
        if (manager.publishEnabled && manager.connected) {
            if (manager.debugLogging) {
                RTCLogger.DEFAULT.info("RTCStreamingManager",
                        "output video timestamp = " + pts);
            }
            // Format 1 is tagged NV21 and any other value I420. So format 2 is I420 here, whereas
            // MediaStreamingVideoFrameCallback tags every non-zero format NV21.
            int fourcc = format == 1 ? PLFourCC.FOURCC_NV21 : PLFourCC.FOURCC_I420;
            manager.streamingManager.inputVideoFrame(data, width, height, 0, false, fourcc, pts);
        }
    }

    RTCStreamingManager manager;
}
