package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/** One row of a live room's contribution ranking: a viewer and the beans they spent. */
public class BluedLiveRankListData implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String vbadge;
    /** The viewer's relationship to the user (0 none, 1 following, 2 fan, 3 mutual, 4 blocked...). */
    public String relationship;
    public long beans;
    /** 1 while the viewer is in the room. */
    public int active;
}
