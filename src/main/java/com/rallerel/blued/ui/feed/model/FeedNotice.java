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
}
