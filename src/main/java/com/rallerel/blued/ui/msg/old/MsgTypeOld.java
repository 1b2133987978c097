/*
 * String values matched against stored message rows. The MT_ constants name message kinds; the
 * lowercase ones name states.
 */
package com.rallerel.blued.ui.msg.old;

/** Message kinds and states as the 2014 chat database (blued2014.db) wrote them. */
public class MsgTypeOld {
    public static final String MT_TEXT = "text";
    public static final String MT_IMG = "img";
    public static final String MT_AUDIO = "audio";
    public static final String MT_MAP = "map";
    public static final String MT_GROUP_INVITE = "group_invite";
    public static final String MT_GROUP_SHARE = "group_share";
    public static final String MT_MSG_NOTIFY_NOTICE = "msg_notify_notice";

    /**
     * Stored rows hold these exact strings, so changing a value stops existing rows from matching.
     */
    public static final String state_get = "get";
    public static final String state_has_read = "has_read";
    public static final String state_has_send = "has_send";
    public static final String state_sending = "sending";
    public static final String op_fail = "fail";
}
