package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/**
 * One tab of the customisable nearby page; is_show 1 keeps it shown.
 */
public class NearbyModule implements Serializable {
    public int cid;
    public String name;
    public int is_show;
}
