/*
 * Carries a viewpoint's full detail: totals, lock and vote state for the current user, and the
 * list of vote options.
 */
package com.rallerel.blued.ui.viewpoint.model;

import java.util.List;

public class ViewPointDetail {
    public String id;
    public String raw_id;
    public String name;
    public String color;
    public long end_time;
    public String contents;
    public int is_locked;
    public int has_voted;
    public long notification_id;
    public int has_read;
    public String uid;
    public long comments_count;
    public long votes_count;
    public String images;
    public long created_time;

    public List<_item> item;

    /**
     * One vote option with its own counts and a ratio held as a string. As a non-static inner
     * class, each instance belongs to an enclosing ViewPointDetail.
     */
    public class _item {
        public String id;
        public String name;
        public String color;
        public long votes_count;
        public long comments_count;
        public int has_voted;
        public String ratio;
    }
}
