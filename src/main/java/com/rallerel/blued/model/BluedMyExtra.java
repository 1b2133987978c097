package com.rallerel.blued.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

/** The extra of a user list page: where the next page starts (distance and the last user shown). */
public class BluedMyExtra extends BluedEntityBaseExtra {
    public String next_min_dist;
    public String next_skip_uid;

    public String getNext_min_dist() {
        return next_min_dist;
    }

    public String getNext_skip_uid() {
        return next_skip_uid;
    }
}
