package com.rallerel.blued.ui.live.model;

/** A live list tab: id (its list's filter type), title, list type and vcode (raised when the tab has news). */
public class LiveTabModel {
    public String id;
    public String name;
    public int type;
    public int vcode;

    /** Takes the other tab's title, type and vcode (same id). */
    public void update(LiveTabModel other) {
        name = other.name;
        type = other.type;
        vcode = other.vcode;
    }
}
