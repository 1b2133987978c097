package com.rallerel.blued.ui.find.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/**
 * The extra of a find list page: the cursor for the next page (next_min_dist, next_skip_uid) and
 * set_tags, 1 when the viewer has picked profile tags.
 */
public class BluedMeetExtra extends BluedEntityBaseExtra {
    public String next_min_dist;
    public String next_skip_uid;
    public int set_tags;

    public String getNext_min_dist() {
        return next_min_dist;
    }

    public String getNext_skip_uid() {
        return next_skip_uid;
    }
}
