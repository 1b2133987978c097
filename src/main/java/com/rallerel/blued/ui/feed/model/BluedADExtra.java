package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/** An ad the user closed: which one, when (local ms) and for how long it stays hidden (close_time, seconds). */
public class BluedADExtra implements Serializable {
    public long ads_id;
    public long local_closed_time;
    public long close_time;
}
