/* Stand-in for the Zego live-room SDK: the answer to sendCustomCommand (0 = delivered). */
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
