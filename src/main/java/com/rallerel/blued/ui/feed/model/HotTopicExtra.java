package com.rallerel.blued.ui.feed.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** Extra of the square's hot topics answer: line, the 1-based feed row the topics row goes before. */
public class HotTopicExtra extends BluedEntityBaseExtra {
    public int line;
}
