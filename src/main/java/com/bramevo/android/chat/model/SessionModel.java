package com.bramevo.android.chat.model;

import java.io.Serializable;

/**
 * One conversation in the message list (a chat partner or a system notice session).
 */
public class SessionModel implements Serializable {
    public short sessionType;
    public long sessionId;
}
