/*
 * Holds one comment attached to a feed post, entirely as public strings: commenter, reply target,
 * the owning feed and its author, status and delete-permission flags, and three separate time
 * fields.
 */
package com.rallerel.blued.ui.feed.model;

public class BluedIngCommentAdd {
	public String reply_uid;
	public String comment_format_timestamp;
    public String reply_name;
    public String comment_time;
    public String comment_uid;
    public String vbadge;
    public String feed_id;
    public String comment_allow_delete;
    public String comment_status;
    public String user_name;
    public String reply_avatar;
    public String user_avatar;
    public String comment_content;
    public String is_reply;
    public String note;
    public String comment_id;
    public String feed_uid;
    public String comment_timestamp;
}
