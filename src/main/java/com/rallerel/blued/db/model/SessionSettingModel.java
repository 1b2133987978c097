/*
 * Holds one conversation's settings as plain private fields, each read and written through its own
 * getter and setter with no checks, so a value comes back exactly as it was passed in. Until set,
 * the numeric fields read 0 and the String fields read null.
 */
package com.rallerel.blued.db.model;

import java.io.Serializable;

/** The per-conversation settings: note on the partner, who loaded it, UI state, group remind/size/admins, pinned (lietop). */
public class SessionSettingModel extends com.bramevo.android.chat.model.SessionSettingBaseModel implements Serializable {
    private long sessionId;
    /**
     * A short: an int passed to setSessionType must be cast, and a value outside -32768..32767
     * wraps when cast.
     */
    private short sessionType;
    private String sessinoNote;
    private long loadName;
    private int uiStatus;
    private int remindAudio;
    private long groupCreateId;
    private int groupNumberNum;
    /**
     * All admins are held in one String, which nothing here splits or checks, so the list's format
     * is left to the code that writes and reads it.
     */
    private String groupAdiminIDs;
    /**
     * An int rather than a boolean, and any value is kept, so the code that reads it decides which
     * values count as pinned.
     */
    private int lietop;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public short getSessionType() {
        return sessionType;
    }

    public void setSessionType(short sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessinoNote() {
        return sessinoNote;
    }

    public void setSessinoNote(String sessinoNote) {
        this.sessinoNote = sessinoNote;
    }

    public long getLoadName() {
        return loadName;
    }

    public void setLoadName(long loadName) {
        this.loadName = loadName;
    }

    public int getUiStatus() {
        return uiStatus;
    }

    public void setUiStatus(int uiStatus) {
        this.uiStatus = uiStatus;
    }

    public int getRemindAudio() {
        return remindAudio;
    }

    public void setRemindAudio(int remindAudio) {
        this.remindAudio = remindAudio;
    }

    public long getGroupCreateId() {
        return groupCreateId;
    }

    public void setGroupCreateId(long groupCreateId) {
        this.groupCreateId = groupCreateId;
    }

    public int getGroupNumberNum() {
        return groupNumberNum;
    }

    public void setGroupNumberNum(int groupNumberNum) {
        this.groupNumberNum = groupNumberNum;
    }

    public String getGroupAdiminIDs() {
        return groupAdiminIDs;
    }

    public void setGroupAdiminIDs(String groupAdiminIDs) {
        this.groupAdiminIDs = groupAdiminIDs;
    }

    public int getLietop() {
        return lietop;
    }

    public void setLietop(int lietop) {
        this.lietop = lietop;
    }
}
