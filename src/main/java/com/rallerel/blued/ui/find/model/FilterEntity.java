package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/**
 * One nearby-users query: paging, sort, location and the filter values.
 */
public class FilterEntity implements Serializable {
    public String f;
    public String sort_by;
    public String latitude;
    public String longitude;
    public String source;
    public int cid;
    public int scroll_type;
    public boolean if_grid;
    public int column;
    public boolean if_vip_only;
    public String role;
    public String ethnicity;
    public String age;
    public String height;
    public String weight;
    public String has_avatar;
    public String ai_photo;
    public String online;
    public String verified;
    public String nickName;
    public String tagsid;
    public String mate;
    public String custom;
    public String start;
    public String limit;
    public String next_min_dist;
    public String next_skip_uid;
    /** Recommendation kind and opaque params echoed from the last recommend answer. */
    public int type;
    public String params;
}
