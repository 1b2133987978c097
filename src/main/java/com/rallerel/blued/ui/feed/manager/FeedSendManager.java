package com.rallerel.blued.ui.feed.manager;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The feed being written: the users mentioned in it (name to uid), sent with the post. */
public class FeedSendManager {
    private static final FeedSendManager instance = new FeedSendManager();
    private final Map<String, String> atUserMap = new HashMap<>();

    public static FeedSendManager getInstance() {
        return instance;
    }

    public Map<String, String> getAtUserMap() {
        return atUserMap;
    }

    /** The feeds posted but not yet through, oldest first (the send list shows them). */
    private final List<BluedIngSelfFeed> sendingFeeds = new CopyOnWriteArrayList<>();

    public List<BluedIngSelfFeed> getSendingFeeds() {
        return sendingFeeds;
    }
}
