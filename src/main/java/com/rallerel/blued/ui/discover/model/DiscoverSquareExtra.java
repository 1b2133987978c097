package com.rallerel.blued.ui.discover.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** Extra of the square list answer: paging (hasmore) and whether the super topics changed (1) since the last look. */
public class DiscoverSquareExtra extends BluedEntityBaseExtra {
    public int super_topics_is_updated;
}
