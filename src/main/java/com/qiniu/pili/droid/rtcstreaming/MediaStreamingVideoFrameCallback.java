/*
 * Takes mixed video frames from the conference client and gives them to the optional mix callback.
 * While publishing and connected, it passes the same frame to both the local frame sink and the
 * MediaStreamingManager, optionally repacked as NV12.
 */
package com.qiniu.pili.droid.rtcstreaming;

import com.qiniu.pili.droid.rtcstreaming.conference.RTCConferenceClient;
import com.qiniu.pili.droid.rtcstreaming.common.RTCLogger;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

final class MediaStreamingVideoFrameCallback implements RTCConferenceClient.VideoFrameCallback {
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
            RTCLogger.DEFAULT.debug("RTCMediaStreaming",
                    "on mix video " + width + " x " + height + ", " + 0 + ", "
                            + format + ", pts = " + pts);
            // Format 0 is tagged I420, and any other value is tagged NV21.
            int fourcc = format == 0 ? PLFourCC.FOURCC_I420 : PLFourCC.FOURCC_NV21;
            byte[] out = data;
            if (manager.useNv12) {
                // i420ToNv12 reads the bytes as I420 planes, and the tag then becomes NV12.
                out = RTCMediaStreamingManager.i420ToNv12(data, width, height);
                fourcc = PLFourCC.FOURCC_NV12;
            }
            manager.videoFrameSink.onFrame(out, width, height, 0, fourcc);
            // The frame is sent with rotation 0. The boolean argument is true only when the front
            // camera is selected.
            manager.mediaStreamingManager.inputVideoFrame(out, width, height, 0,
                    manager.cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT, fourcc, pts);
        }
    }

    RTCMediaStreamingManager manager;
}
