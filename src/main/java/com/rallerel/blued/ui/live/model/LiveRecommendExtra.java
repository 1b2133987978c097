package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * Extra of the live recommendation answer: the cursor for the next page (last_lid, ai_last_uid),
 * the row's title and the feed line it goes before.
 */
public class LiveRecommendExtra extends BluedEntityBaseExtra {
    public String last_lid;
    public String ai_last_uid;
    public String recommend_char;
    public int line;
}
