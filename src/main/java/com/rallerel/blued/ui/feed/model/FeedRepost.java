package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/** A repost just made: the feed that was reposted (feed_id) and the new feed carrying it. */
public class FeedRepost implements Serializable {
    public String feed_id;
    public String repost_id;
    public String feed_uid;
    public String contents;
}
