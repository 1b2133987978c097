/* Stand-in for the Zego live-room SDK: the answer to loginRoom (0 = logged in) with the streams already in the room. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
