package com.rallerel.blued.ui.find.manager;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** Room events of the flash chat's live room: streams coming and going, losing the connection. */
public interface OnLiveRoomListener {
    void onStreamAdded(ZegoStreamInfo[] streamInfoList, String roomID);

    void onStreamDeleted(ZegoStreamInfo[] streamInfoList, String roomID);

    void onDisconnect(int reason, String roomID);
}
