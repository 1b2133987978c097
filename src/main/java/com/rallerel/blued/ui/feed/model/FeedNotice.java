package com.rallerel.blued.ui.feed.model;

import com.rallerel.blued.ui.find.model.UserBasicModel;

/**
 * A notice about my feeds (a like, a comment, a vote): who did it (the user fields), what kind
 * (type), when, which feed, and whether I have seen it. Fields mirror the JSON keys.
 */
public class FeedNotice extends UserBasicModel {
    public long notification_id;
    /** The kind of notice; for votes "7" the first side, "8" the second. */
    public String type;
    /** When it happened, in seconds. */
    public String timestamp;
    /** 0 unread, 1 read. */
    public int has_read;
    public String feed_id;
    public String feed_content;
    public String[] feed_pics;
    public String aid;
    public int is_ads;
    /** What a comment notice says. */
    public String content;
    /** 1 when the feed is a circle post. */
    public int is_from;
    /** 1 when a like was on my comment rather than my feed. */
    public int is_comments_liked;
    /** "1" when the feed is a video; feed_videos then holds its cover first. */
    public String is_videos;
    public String[] feed_videos;
    /** 1 when the notice is about a circle's top post. */
    public int from_top;
}
