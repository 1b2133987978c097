package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/**
 * A red bag waiting in a live room: the room (lid), its host (uid, name) and the host's avatar the
 * floating red bag shows.
 */
public class LiveRewardListModel implements Serializable {
    public String lid;
    public String uid;
    public String name;
    public String avatar;
}
