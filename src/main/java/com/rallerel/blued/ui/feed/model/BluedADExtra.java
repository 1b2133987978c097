package com.rallerel.blued.ui.feed.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

import java.io.Serializable;

/**
 * An ad sent with a list: where it leads and the addresses to visit when it is shown, clicked or
 * hidden (isShowUrlVisited marks one whose show addresses were visited). An ad the user closed
 * keeps when (local ms) and for how long it stays hidden (close_time, seconds).
 */
public class BluedADExtra extends BluedEntityBaseExtra implements Serializable {
    public long ads_id;
    public String ads_pics;
    public String target_url;
    public String[] show_url;
    public String[] click_url;
    public String[] hidden_url;
    public boolean isShowUrlVisited;
    public long local_closed_time;
    public long close_time;
}
