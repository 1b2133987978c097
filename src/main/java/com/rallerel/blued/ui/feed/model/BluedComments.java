/*
 * Holds one comment, with its author, its reply target and two timestamp forms, as public strings.
 * It is Serializable with a fixed version id, so Java serialization can write and read it.
 */
package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

public class BluedComments implements Serializable{
	private static final long serialVersionUID = 1L;
	public String reply_uid;
	public String reply_name;
	public String reply_avatar;
	public String comment_id;
	public String user_name;
	public  String comment_content;
	public  String is_reply;
	public String user_avatar;
	public String comment_uid;
	public String comment_timestamp;
	public String comment_format_timestamp;
    public String note;
}
