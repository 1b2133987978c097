/* Stand-in for the Qiniu Pili RTC streaming SDK: a local conference room with this user alone. Joining succeeds at once;
   while mixing, each input frame is the whole mix and goes straight back through the frame callbacks.
   There is no server and no remote user. */
package com.qiniu.pili.droid.rtcstreaming.conference;

import android.util.Size;

public class RTCConferenceClient {

    public interface VideoFrameCallback {
        void onVideoFrame(byte[] data, int width, int height, int format, long timestamp);
    }

    public interface AudioFrameCallback {
        void onAudioFrame(byte[] data, long timestamp);
    }

    public interface JoinCallback {
        void onSuccess();

        void onFailure(int code);
    }

    public volatile boolean mixing;
    public volatile boolean joined;
    public VideoFrameCallback videoFrameCallback;
    public AudioFrameCallback audioFrameCallback;
    /** Output size of the mixed picture; null until the room's size is known. */
    public Size conferenceSize;

    public void startMixing() {
        mixing = true;
    }

    public void stopMixing() {
        mixing = false;
    }

    /** Joins the local room; 0 means success. */
    public int joinRoom() {
        joined = true;
        return 0;
    }

    public void leaveRoom() {
        joined = false;
        mixing = false;
    }

    /** nv21 is 1 for NV21 input and 0 for I420; the mixed frame keeps that format flag. */
    public void inputVideoFrame(byte[] data, int size, int width, int height, int rotation, boolean mirror, int nv21, long timestamp) {
        VideoFrameCallback callback = videoFrameCallback;
        if (joined && mixing && callback != null) {
            byte[] frame = data.length == size ? data : java.util.Arrays.copyOf(data, size);
            callback.onVideoFrame(frame, width, height, nv21, timestamp);
        }
    }

    public void inputAudioFrame(byte[] data, int size, long timestamp) {
        AudioFrameCallback callback = audioFrameCallback;
        if (joined && mixing && callback != null) {
            byte[] frame = data.length == size ? data : java.util.Arrays.copyOf(data, size);
            callback.onAudioFrame(frame, timestamp);
        }
    }
}
