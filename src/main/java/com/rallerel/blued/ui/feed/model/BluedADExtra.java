package com.rallerel.blued.ui.feed.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * An ad sent with a list: its picture, where it leads, and the addresses to visit when it is shown,
 * clicked or hidden. isShowUrlVisited marks an ad whose show addresses were visited already.
 */
public class BluedADExtra extends BluedEntityBaseExtra {
    public String ads_id;
    public String ads_pics;
    public String target_url;
    public String[] show_url;
    public String[] click_url;
    public String[] hidden_url;
    public boolean isShowUrlVisited;
}
