package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/**
 * A feed topic ("super topic"): its id, name, cover avatar, description and how many joined it.
 * isShowUrlVisited marks a topic whose page the user has already opened from a list.
 */
public class BluedTopic implements Serializable {
    private static final long serialVersionUID = 1L;
    public String did;
    public String name;
    public String avatar;
    public String description;
    public String join_total;
    public boolean isShowUrlVisited;
}
