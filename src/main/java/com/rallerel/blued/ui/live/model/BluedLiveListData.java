package com.rallerel.blued.ui.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * One live room in the live lists. liveType is set by the app to tell the list's sections apart
 * (1 official, 2 fresh beans, 6 filtered, 7 PK row, 10 recommended).
 */
public class BluedLiveListData implements Serializable {
    public String lid;
    public String uid;
    public String title;
    public String pic_url;
    public int realtime_count;
    public int screen_pattern;
    public int live_type;
    public String live_play;
    public String game_name;
    public String source;
    public int live;
    public int hb;
    public int pk;
    public int top_card;
    public LiveAnchorModel anchor;
    /** Url of the host's medal images. */
    public String[] badges;
    public transient int liveType;
    public transient boolean isShowUrlVisited;
    public LiveHotListDiversion hot_diversion;
    public List<BluedLiveListData> hotpk_list;

    public BluedLiveListData() {
    }

    /** The room lid broadcast by the user of a find list. */
    public BluedLiveListData(String lid, com.rallerel.blued.ui.find.model.UserFindResult user) {
        this.lid = lid;
        this.uid = user.uid;
        this.live = user.live;
        this.live_type = user.live_type;
        this.source = user.source;
        this.pic_url = user.avatar;
    }
}
