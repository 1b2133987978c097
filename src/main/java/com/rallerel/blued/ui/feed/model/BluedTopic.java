package com.rallerel.blued.ui.feed.model;

import java.io.Serializable;

/**
 * A feed topic ("super topic"): its id, name, cover avatar, description and how many joined it.
 * isShowUrlVisited marks a topic whose page the user has already opened from a list.
 */
public class BluedTopic implements Serializable {
    private static final long serialVersionUID = 1L;
    public String did;
    public String name;
    public String color;
    public String avatar;
    public String description;
    public String join_total;
    public boolean isShowUrlVisited;
    public String ticktocks_total;
    public String visited_total;
    /** The topic's feeds (a page of them), read as view points so the feed list adapter can show them. */
    @com.google.gson.annotations.JsonAdapter(FeedsAsViewPoints.class)
    public java.util.List<BluedIngSelfFeed> tt;

    static class FeedsAsViewPoints implements com.google.gson.JsonDeserializer<java.util.List<BluedIngSelfFeed>> {
        @Override
        public java.util.List<BluedIngSelfFeed> deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type type,
                                                          com.google.gson.JsonDeserializationContext ctx) {
            java.util.List<com.rallerel.blued.ui.viewpoint.model.BluedViewPoint> points = ctx.deserialize(json, new com.google.gson.reflect.TypeToken<java.util.List<com.rallerel.blued.ui.viewpoint.model.BluedViewPoint>>() {}.getType());
            return points == null ? null : new java.util.ArrayList<BluedIngSelfFeed>(points);
        }
    }
}
