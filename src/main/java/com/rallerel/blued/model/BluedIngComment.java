/*
 * Holds one feed post's details as a plain bean. Every field is private with a getter and setter
 * that store or return it unchanged. The class has no defaults or checks, and counts and times
 * stay as text.
 */
package com.rallerel.blued.model;

import java.util.List;

/**
 * A feed post as its details page shows it: the post and its author, the users who liked it
 * (liked) and one page of its comments (comments, newest first). iliked is "1" when the session
 * user liked it. The details page also keeps one, empty, as its reply target.
 */
public class BluedIngComment {
	/**
	 * feed_id identifies the post and matches the feed_id carried by each comment in comments.
	 */
	private String feed_id;
	private String feed_uid;
	private String user_name;
	private String user_avatar;
	private String feed_content;
	/**
	 * Holds picture urls; it is not created here, so it is null until set.
	 */
	private String[] feed_pics;
	/**
	 * Time kept as text; nothing here parses or converts it.
	 */
	private String feed_timestamp;
	private String feed_dig;
	private String feed_comment;
	/**
	 * Holds the raw text, not a boolean; it is null when never set.
	 */
	private String iliked;
	private String location;
	private String distance;
	/**
	 * Neither list is created here, so both stay null until set, and callers must check before
	 * iterating.
	 */
	private List<BluedLiked> liked;
	private List<BluedIngCommentAdd> comments;

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getFeed_uid() {
		return feed_uid;
	}

	public void setFeed_uid(String feed_uid) {
		this.feed_uid = feed_uid;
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

	public String getFeed_content() {
		return feed_content;
	}

	public void setFeed_content(String feed_content) {
		this.feed_content = feed_content;
	}

	/**
	 * Returns the stored array itself, so writes to its elements change this object.
	 */
	public String[] getFeed_pics() {
		return feed_pics;
	}

	public void setFeed_pics(String[] feed_pics) {
		this.feed_pics = feed_pics;
	}

	public String getFeed_timestamp() {
		return feed_timestamp;
	}

	public void setFeed_timestamp(String feed_timestamp) {
		this.feed_timestamp = feed_timestamp;
	}

	public String getFeed_dig() {
		return feed_dig;
	}

	public void setFeed_dig(String feed_dig) {
		this.feed_dig = feed_dig;
	}

	public String getFeed_comment() {
		return feed_comment;
	}

	public void setFeed_comment(String feed_comment) {
		this.feed_comment = feed_comment;
	}

	public String getIliked() {
		return iliked;
	}

	public void setIliked(String iliked) {
		this.iliked = iliked;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Returns the stored list, not a copy; adding to it changes this post's liked users.
	 */
	public List<BluedLiked> getLiked() {
		return liked;
	}

	public void setLiked(List<BluedLiked> liked) {
		this.liked = liked;
	}

	public List<BluedIngCommentAdd> getComments() {
		return comments;
	}

	/**
	 * Stores the given list reference; a later change to the caller's list shows through here.
	 */
	public void setComments(List<BluedIngCommentAdd> comments) {
		this.comments = comments;
	}
}
