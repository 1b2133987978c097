/*
 * Extends a feed notice with the acting user's profile fields, the comment it concerns and the
 * viewpoint it belongs to.
 */
package com.rallerel.blued.ui.viewpoint.model;

import com.rallerel.blued.ui.feed.model.FeedNotice;

public class ViewPointNotice extends FeedNotice {
    public BluedViewPoint viewpoints;

    public String users_uid;
    public String users_name;
    public String users_avatar;
    public String users_vbadge;
    public String users_note;
    public String users_description;
    public String comments_id;
    //1=>feed, 0=>viewpoint
    public int is_ticktocks;
    public String contents;
    public int is_replied;

    /**
     * Compare is_ticktocks against these constants rather than bare 1 and 0.
     */
    public interface IS_TICKTOCKS {
        int FEED = 1;
        int VIEWPOINT = 0;
    }
}
