package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/**
 * A banner over a live list: its picture (small and large), the page it opens, and the tracking
 * addresses visited when it is shown (show_url, once per model) and clicked (click_url).
 */
public class BannerModel implements Serializable {
    public String id;
    public String imgurl;
    public String imgurl_small;
    public String url;
    public String[] show_url;
    public String[] click_url;
    /** Set once show_url has been visited for this model. */
    public transient boolean isShowUrlVisited;
}
