package com.rallerel.blued.ui.discover.model;

import com.rallerel.blued.ui.feed.model.BluedADExtra;

/** A banner picture (an ad) over the feeds: its picture, the page it opens, and whether the user may close it. */
public class DiscoverPicture extends BluedADExtra {
    public String id;
    public String image;
    public String url;
    public int can_close;
    public int is_show_adm_icon;
}
