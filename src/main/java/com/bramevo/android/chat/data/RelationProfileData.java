package com.bramevo.android.chat.data;

import java.io.Serializable;

/** The other side of a flash chat as the matching service describes it. */
public class RelationProfileData implements Serializable {
    public long uid;
    public String name;
    public String avatar;
    /** Relation of this user to the peer, 0 when not following. */
    public int is_followed;
}
