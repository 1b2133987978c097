package com.rallerel.blued.ui.circle.model;

import java.io.Serializable;

/** A circle (interest group of posts): id, title, cover, member count and description. */
public class MyCircleModel implements Serializable {
    public String circle_id;
    public String title;
    public String cover;
    public String members_num;
    public String description;
}
