package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/**
 * One entry of the "joy" (games and fun) menu: its icon, name, label colour ("#RRGGBB") and the
 * page it opens.
 */
public class JoyEntryModel implements Serializable {
    public String icon;
    public String name;
    public String color;
    public String url;
}
