package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** A medal (badge) an anchor won, shown in the profile's medal row. */
public class AnchorMedal implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String description;
    public int level;
}
