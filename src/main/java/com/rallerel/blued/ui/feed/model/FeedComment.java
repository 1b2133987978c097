package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a feed post: its author, the text, likes, and when it answers another comment
 * (is_reply "1") whom it answers; comments holds the replies shown under it.
 */
public class FeedComment implements Serializable {
    public String feed_id;
    public String feed_uid;
    public String comment_id;
    public String comment_uid;
    public String comment_content;
    public String comment_timestamp;
    public String is_reply;
    public String reply_uid;
    public String reply_name;
    public String reply_avatar;
    public String user_name;
    public String user_avatar;
    public String note;
    public String vbadge;
    public String user_vbadge;
    public int vip_grade;
    public int is_vip_annual;
    public int is_hide_vip_look;
    public int iliked;
    public int liked_count;
    public int comments_count;
    public int comment_allow_delete;
    public List<FeedComment> comments;
    /** Set by the lists on the last comment of the hot list, and whether more hot ones exist. */
    public boolean isLastHotComment;
    public boolean isHasMoreHotComment;
}
