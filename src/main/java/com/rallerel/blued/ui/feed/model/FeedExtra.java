package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/**
 * The extras JSON of a posted feed (a shared link's url).
 */
public class FeedExtra implements Serializable {
    public String url;
}
