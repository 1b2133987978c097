/* Stand-in for the Zego live-room SDK: playing state (0 = playing, anything else = stopped). */
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);

    /**
     * Default empty bodies let an implementation skip these callbacks in this stub, while in the
     * Zego SDK they are abstract, so every implementation must define them.
     */
    default void onPlayQualityUpdate(String streamID, com.zego.zegoliveroom.entity.ZegoStreamQuality quality) {
    }

    default void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
    }

    default void onVideoSizeChangedTo(String streamID, int width, int height) {
    }
}
