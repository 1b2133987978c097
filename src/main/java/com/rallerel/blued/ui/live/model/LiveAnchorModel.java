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
    /** "1" when the host is a star of the week. */
    public String weekstar;

    public LiveAnchorModel() {
    }

    /** vbadge as the user models carry it (a number in a string; empty or not a number is 0). */
    public LiveAnchorModel(String uid, String avatar, String name, String vbadge) {
        this(uid, avatar, name, parseBadge(vbadge));
    }

    private static int parseBadge(String vbadge) {
        try {
            return vbadge == null ? 0 : Integer.parseInt(vbadge.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public LiveAnchorModel(String uid, String avatar, String name, int vbadge) {
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
        this.vbadge = vbadge;
    }
}
