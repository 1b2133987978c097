/*
 * Holds one comment as a plain bean: private text fields with a getter and setter each, and no
 * logic or defaults. Its feed_id ties it to the post whose comments list holds it.
 */
package com.rallerel.blued.model;

/**
 * One comment under a feed post: its author, text and time (seconds), and for a reply
 * (is_reply "1") the user replied to.
 */
public class BluedIngCommentAdd {
	/**
	 * comment_id is the only field that tells two comments apart; nothing here checks it for
	 * duplicates.
	 */
	private String comment_id;
	private String feed_id;
	private String comment_uid;
	private String user_name;
	private String user_avatar;
	private String comment_content;
	/**
	 * Seconds kept as text; callers convert it themselves.
	 */
	private String comment_timestamp;
	/**
	 * Nothing here links is_reply to the reply fields; setting one leaves the others unchanged.
	 */
	private String is_reply;
	/**
	 * These three reply fields describe the user replied to and stay null on a plain comment
	 * unless set.
	 */
	private String reply_uid;
	private String reply_name;
	private String reply_avatar;
	/**
	 * note is stored apart from user_name; nothing here chooses which of the two to show.
	 */
	private String note;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getComment_uid() {
		return comment_uid;
	}

	public void setComment_uid(String comment_uid) {
		this.comment_uid = comment_uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_timestamp() {
		return comment_timestamp;
	}

	public void setComment_timestamp(String comment_timestamp) {
		this.comment_timestamp = comment_timestamp;
	}

	/**
	 * Returns the raw text; a missing value reads as null, not "0".
	 */
	public String getIs_reply() {
		return is_reply;
	}

	public void setIs_reply(String is_reply) {
		this.is_reply = is_reply;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getReply_avatar() {
		return reply_avatar;
	}

	public void setReply_avatar(String reply_avatar) {
		this.reply_avatar = reply_avatar;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
