/*
 * Extra payload of the list response: ads plus a top text and its link, handed whole to the view.
 */
package com.rallerel.blued.ui.claw_game.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

import java.util.List;

public class ClawGameExtraModel extends BluedEntityBaseExtra {
    public List<ClawGameAds> ads;
    public String top_text;
    public String top_text_url;
}
