/*
 * Serializable holder of one chat message: its session, sender and receiver, content, kind, server
 * and local ids, timestamp and state, all as public fields.
 */
package com.bramevo.android.chat.model;

import java.io.Serializable;

/**
 * One chat message; msgType tells its kind (24 burn-after-reading picture, 25 burn-after-reading video).
 */
public class ChattingModel implements Serializable {
    public int msgType;
    public long sessionId;
    public short sessionType;
    public long fromId;
    public long toId;
    public String fromNickName;
    public int fromRichLevel;
    public String fromAvatar;
    public String fromDistance;
    public long msgPreviousId;
    public boolean msgIsDelete;
    public String msgContent;
    public long msgTimestamp;
    public long msgLocalId;
    public long msgId;
    public short msgStateCode;
    /**
     * The only private field; callers read and write it through the two accessors below, which
     * store and return the string as given.
     */
    private String msgExtra;

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }
}
