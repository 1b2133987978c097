package com.rallerel.blued.ui.find.model;

/** A user in a people list (recommended users, a user's followers), as the server lists it. */
public class BluedRecommendUsers extends UserBasicModel {
    public String relationship;
    public int live;
}
