package com.rallerel.blued.ui.setting.model;

import com.rallerel.blued.ui.find.model.UserBasicModel;

/** A user on my blacklist as the server lists it; black_time is when I put them there. */
public class BluedBlackList extends UserBasicModel {
    public String city_settled;
    public int is_hide_city_settled;
    public String online_state;
    public String black_time;
}
