package com.rallerel.blued.model;

/**
 * One of the session user's own feed posts, as the "my feeds" list shows them; the same fields
 * as any feed post.
 */
public class BluedMyIngFeed extends BluedIngSelfFeed {
}
