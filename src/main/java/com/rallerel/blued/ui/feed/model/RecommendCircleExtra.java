package com.rallerel.blued.ui.feed.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** Extra of the recommended circles answer: line, the 1-based feed row the circles row goes before. */
public class RecommendCircleExtra extends BluedEntityBaseExtra {
    public int line;
}
