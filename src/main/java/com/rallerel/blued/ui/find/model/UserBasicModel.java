package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/**
 * The short form of a user inside lists and comments.
 */
public class UserBasicModel extends com.rallerel.blued.ui.feed.model.BluedADExtra implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    /** 0 none, 1 VIP, 2 SVIP. */
    public int vip_grade;
    /** 1 when the membership is a yearly one. */
    public int is_vip_annual;
    /** The verified badge ("0" none). */
    public String vbadge;
    /** The remark the current user gave this user; shown instead of the name when set. */
    public String note;

    public int is_show_vip_page;
    public int is_hide_vip_look;

    /** When the user was last active (a server timestamp; lists may replace it with display text). */
    public String last_operate;
    /** How far away the user is, in km as the server sends it (lists may replace it with display text). */
    public String distance;

    public String age;
    /** In cm as the server sends it (lists may replace it with display text). */
    public String height;
    /** In kg as the server sends it (lists may replace it with display text). */
    public String weight;
    /** "1" top, "0" bottom, "0.5" versatile, anything else other. */
    public String role;
    /** The user's signature. */
    public String description;
    /** 1 when the user hides their distance. */
    public int is_hide_distance;
}
