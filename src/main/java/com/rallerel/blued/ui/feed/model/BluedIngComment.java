/*
 * Holds one feed post as public fields: text, location, author, picture and video entries each
 * with their own height and width string arrays, the users who liked it as BluedLiked records, and
 * its comments as BluedIngCommentAdd records.
 */
package com.rallerel.blued.ui.feed.model;

import java.util.List;

public class BluedIngComment {
	public  String feed_id;
	public String feed_lat;
	public String vbadge;
	public String feed_phone;
	public String feed_timestamp;
	public String feed_uid;
	public String feed_content;
	public String[] feed_videos;
	public String[] feed_pics;
	public String[] feed_pics_height;
	public String[] feed_pics_width;
	public String[] feed_videos_height;
	public String[] feed_videos_width;
	public String is_videos;
    public  String note;
	public String user_avatar;
	public String user_name;
	public String distance;
	public String iliked;
    public List<BluedLiked> liked;
	public String feed_dig;
	public String feed_comment;
	public String feed_format_timestamp;
	public List<BluedIngCommentAdd> comments;
}
