package com.rallerel.blued.ui.live.model;

/**
 * A tab of a live or claw game list. vcode is the tab's content version: when it differs from the
 * one the user last saw, the tab is new to them.
 */
public class LiveTabModel {
    public String id;
    public String name;
    public int type;
    public int vcode;

    /** Takes over the name, type and version of a newer copy of this tab. */
    public void update(LiveTabModel newer) {
        if (newer == null) {
            return;
        }
        name = newer.name;
        type = newer.type;
        vcode = newer.vcode;
    }
}
