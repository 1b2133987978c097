package com.bramevo.android.chat.data;

import java.io.Serializable;

/** A user as the claw room's messages name them: id, name, avatar and verified badge. */
public class ProfileData implements Serializable {
    public long uid;
    public String name;
    public String avatar;
    public int vBadge;
}
