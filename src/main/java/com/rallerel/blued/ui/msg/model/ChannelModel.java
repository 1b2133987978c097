package com.rallerel.blued.ui.msg.model;

import java.io.Serializable;

/**
 * One voice/video call. callType 0 and 1 are calls this user starts (the prompt over a live room
 * only acknowledges them); other values are incoming calls, which the user may join.
 */
public class ChannelModel implements Serializable {
    public int callType;
    public String channelId;
    public String remoteUid;
    public String remoteName;
}
