package com.rallerel.blued.ui.live.model;

/** How many of the users I follow are on air now. */
public class LiveFollowCurrent {
    public int current;
}
