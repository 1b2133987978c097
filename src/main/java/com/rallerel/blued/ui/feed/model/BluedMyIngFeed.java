package com.rallerel.blued.ui.feed.model;

/**
 * A notice about one of the user's own feed posts (someone liked it): id orders the notices, the
 * feed fields are the post's, user_name / user_avatar who acted.
 */
public class BluedMyIngFeed extends BluedIngSelfFeed {
    public int id;
}
