package com.rallerel.blued.ui.feed.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** Extra of a topic search answer: the keyword echoed back (q) and whether a topic of exactly that name exists (1) or not (0). */
public class BluedTopicExtra extends BluedEntityBaseExtra {
    public String q;
    public int topics_exist;
}
