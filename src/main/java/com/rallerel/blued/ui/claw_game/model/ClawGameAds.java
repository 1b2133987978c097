/*
 * One advertisement entry, held in the list response extra's ads list.
 */
package com.rallerel.blued.ui.claw_game.model;

import com.rallerel.blued.ui.feed.model.BluedADExtra;

public class ClawGameAds extends BluedADExtra {
    public String ad_id;
    public String imgurl;
    public String url;
}
