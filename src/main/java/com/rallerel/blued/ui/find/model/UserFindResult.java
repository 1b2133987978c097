package com.rallerel.blued.ui.find.model;

/**
 * One user of the find lists (nearby, map search, recommendations): the basic user plus what the
 * lists show of him.
 */
public class UserFindResult extends UserBasicModel {
    /** Greater than 0 while the user is on air (the live room's id). */
    public int live;
    /** 1 for a game broadcast. */
    public int live_type;
    /** Where the live entry came from, passed on to the room. */
    public String source;
    /** 1 when this entry is an ad (the ad fields are set) rather than a user. */
    public int is_ads;
    /** Sent back when loading more so the server leaves out ads already shown. */
    public String exclude_id;
    /** 1 when the ad may be closed by the user. */
    public int can_close;
    /** 1 when the ad shows the "ad" mark. */
    public int is_show_adm_icon;
    /** 1 when the user is a recommended one (shown with a mark). */
    public int is_recommend;
    /** "1" while the user is online. */
    public String online_state;
    /** A medal picture shown by the name. */
    public String blued_pic;
}
