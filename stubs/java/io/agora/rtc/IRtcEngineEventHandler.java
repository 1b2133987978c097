/* Stand-in for the Agora RTC SDK (io.agora.rtc): the engine's event callback base class; the engine itself is not available here. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Call statistics the engine reports every two seconds and when the channel is left. */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int users;
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onConnectionLost() {
    }
}
