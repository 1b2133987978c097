package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;
import java.util.List;

/**
 * The extras JSON of a posted feed (a shared link's url, host, title and text).
 */
public class FeedExtra implements Serializable {
    public String url;
    /** The link's host ("example.com"). */
    public String domain;
    public String title;
    public String description;
    public List<String> thumb;
}
