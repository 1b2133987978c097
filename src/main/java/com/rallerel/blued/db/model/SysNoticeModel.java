/*
 * Plain data holder pairing a notice session's id, type, notice count and avatar string with its
 * SessionModel.
 */
package com.rallerel.blued.db.model;

import com.bramevo.android.chat.model.SessionModel;

public class SysNoticeModel {
    public int sessionId;
    public short sessionType;
    public int noticeNum;
    public String noticeAvatar;
    public SessionModel sessionModel;
}
