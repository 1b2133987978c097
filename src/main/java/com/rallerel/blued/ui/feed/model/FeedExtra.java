package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;
import java.util.List;

/**
 * The extras JSON of a posted feed (a shared link's url).
 */
public class FeedExtra implements Serializable {
    public String url;
    public String title;
    public List<String> thumb;
}
