package com.rallerel.blued.ui.circle.model;

import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/** Helpers of circle (group board) posts. */
public class CircleMethods {

    /** Whether the post was made in a circle. */
    public static boolean isCircle(BluedIngSelfFeed feed) {
        return feed != null && feed.is_circle == 1;
    }
}
