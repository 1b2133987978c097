package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/** A banner over a live list: its picture (small and large) and the page it opens. */
public class BannerModel implements Serializable {
    public String id;
    public String imgurl;
    public String imgurl_small;
    public String url;
}
