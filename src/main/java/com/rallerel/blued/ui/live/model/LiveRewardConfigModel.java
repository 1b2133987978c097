package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/**
 * A red-packet reward offered in a live room.
 */
public class LiveRewardConfigModel implements Serializable {
    public int hb_beans_id;
    public int beans;
    public int count;
    public String size;
    public String condition;
}
