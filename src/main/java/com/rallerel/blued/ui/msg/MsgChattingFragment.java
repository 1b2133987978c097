package com.rallerel.blued.ui.msg;

/**
 * The chat screen's names shared with pages it opens (the chat itself is
 * com.rallerel.blued.chat.activity.ChatActivity).
 */
public class MsgChattingFragment {
    /** Result extra of a profile opened from a chat: the profile's in_blacklist value. */
    public static final String EXTRA_IN_BLACKLIST = "in_blacklist";
}
