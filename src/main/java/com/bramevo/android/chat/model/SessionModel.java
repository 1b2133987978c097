package com.bramevo.android.chat.model;

import java.io.Serializable;

/**
 * One conversation in the message list (a chat partner or a system notice session).
 */
public class SessionModel implements Serializable {
    public short sessionType;
    public long sessionId;
    public String nickName;
    public String avatar;
    public int noReadMsgCount;
    public long maxHasReadMsgID;
    public long lastMsgId;
    public long lastMsgLocalId;
    public short lastMsgType;
    public String lastMsgContent;
    public long lastMsgTime;
    public short lastMsgStateCode;
    public String lastMsgFromNickname;
    public String lastMsgFromAvatar;
    public String lastMsgFromDistance;
    public long lastMsgFromId;
    public String lastMsgExtra;
    /** The other side's verification badge, VIP grade and annual-VIP flag (private sessions). */
    public int vBadge;
    public int vipGrade;
    public int vipAnnual;
    /** The conversation's settings, when looked up with it. */
    public SessionSettingBaseModel sessionSettingModel;
}
