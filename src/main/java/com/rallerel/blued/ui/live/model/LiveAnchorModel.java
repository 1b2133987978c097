package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/** The host of a live room as the live lists show it. */
public class LiveAnchorModel implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public int vbadge;
    /** The room's play url, when the list already has it. */
    public String live_play;

    public LiveAnchorModel() {
    }

    public LiveAnchorModel(String uid, String avatar, String name, int vbadge) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
        this.vbadge = vbadge;
    }
}
