package com.rallerel.blued.ui.find.model;

/**
 * One user of the find lists (nearby, map search, recommendations): the basic user plus what the
 * lists show of him.
 */
public class UserFindResult extends UserBasicModel {
    /** Greater than 0 while the user is on air. */
    public int live;
    public String age;
    public String height;
    public String weight;
    /** "1" top, "0" bottom, "0.5" versatile, anything else other. */
    public String role;
}
