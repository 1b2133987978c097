/* Stand-in for the Zego live-room SDK: a room member a custom command goes to. */
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
