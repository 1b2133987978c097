/* Stand-in for the Zego live-room SDK: one published stream (who publishes it and its id). */
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String userName;
    public String streamID;
    public String extraInfo = "";

    public ZegoStreamInfo() {
    }

    public ZegoStreamInfo(String userID, String userName, String streamID) {
        this.userID = userID;
        this.userName = userName;
        this.streamID = streamID;
    }
}
