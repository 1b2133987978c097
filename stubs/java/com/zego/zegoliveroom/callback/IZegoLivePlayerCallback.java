/* Stand-in for the Zego live-room SDK: playing state (0 = playing, anything else = stopped). */
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);
}
