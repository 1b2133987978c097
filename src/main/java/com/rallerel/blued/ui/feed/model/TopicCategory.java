package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/** A topic category (a tab of the category screen): its id and name. */
public class TopicCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;

    public String getCategoryName() {
        return name;
    }
}
