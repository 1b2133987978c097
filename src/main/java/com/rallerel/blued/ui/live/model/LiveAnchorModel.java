package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/** The host of a live room as the live lists show it. */
public class LiveAnchorModel implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public int vbadge;
}
