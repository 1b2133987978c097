package com.rallerel.blued.ui.live.model;

import com.kiwi.tracker.bean.KwFilter;

/** A choice of the beauty panel: a filter (type 0) or "no filter" (type -1), with its shown name. */
public class BeautyModel extends KwFilter {
    public String id;
    public String customName;
    public int type;
    public boolean isSelect;

    public BeautyModel(String id, String customName, int type, boolean isSelect) {
        this.id = id;
        this.customName = customName;
        this.type = type;
        this.isSelect = isSelect;
    }
}
