package com.rallerel.blued.ui.feed.model;

import com.rallerel.blued.ui.live.model.LiveAnchorModel;

import java.io.Serializable;

/** A live room recommended in the feed: the room (lid, title, picture, viewers) and its anchor. */
public class FeedRecommendUser implements Serializable {
    public String lid;
    public String uid;
    public String title;
    public String pic_url;
    public int realtime_count;
    public LiveAnchorModel anchor;
}
