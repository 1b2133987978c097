/* Stand-in for the Zego live-room SDK: room events (streams added = 2001 / deleted = 2002, disconnect). */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onStreamsUpdated(int type, ZegoStreamInfo[] streamList, String roomID);

    void onDisconnect(int errorCode, String roomID);
}
