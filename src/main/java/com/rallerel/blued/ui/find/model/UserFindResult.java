package com.rallerel.blued.ui.find.model;

/**
 * One user of the find lists (nearby, map search, recommendations): the basic user plus what the
 * lists show of him.
 */
public class UserFindResult extends UserBasicModel {
    /** The live room he is broadcasting (its session id), 0 when not live. */
    public long live;
    /** 1 for a game broadcast. */
    public int live_type;
    /** Where the live entry came from, passed on to the room. */
    public String source;
    /** Its showing has been reported once already. */
    public transient boolean isShowUrlVisited;
}
