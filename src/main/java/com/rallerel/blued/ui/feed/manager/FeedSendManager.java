package com.rallerel.blued.ui.feed.manager;

import java.util.HashMap;
import java.util.Map;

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
}
