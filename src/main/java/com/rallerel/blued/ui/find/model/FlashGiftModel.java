package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/** A gift on sale in flash chat. */
public class FlashGiftModel implements Serializable {
    public String goods_id;
    public String name;
    public String icon;
    /** Price in beans. */
    public double beans;
    /** Seconds of chat it adds. */
    public int add_time;
    public boolean selected;
    /** Still picture of the gift for banners. */
    public String images_static;
    /** Hearts the gift gives the receiver. */
    public int like_count;
}
