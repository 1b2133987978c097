package com.rallerel.blued.ui.find.model;

/**
 * One user of the find lists (nearby, map search, recommendations): the basic user plus what the
 * lists show of him.
 */
public class UserFindResult extends UserBasicModel {
    /** Greater than 0 while the user is on air (the live room's id). */
    public int live;
    /** 1 for a game broadcast. */
    public int live_type;
    /** Where the live entry came from, passed on to the room. */
    public String source;
    /** Its showing has been reported once already. */
    public transient boolean isShowUrlVisited;
}
