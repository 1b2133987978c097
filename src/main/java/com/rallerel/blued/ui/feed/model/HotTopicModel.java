/*
 * Extends BluedTopic with int is_hot and is_new flags and an isMore flag the constructor can set.
 */
package com.rallerel.blued.ui.feed.model;

public class HotTopicModel extends BluedTopic {
    public int is_hot;
    public int is_new;
    public boolean isMore = false;
    public HotTopicModel() {

    }

    public HotTopicModel(boolean is_more) {
        this.isMore = is_more;
    }
}
