package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** A user's profile as the server sends it inside other answers (e.g. the mine page's "user"). */
public class UserInfoEntity implements Serializable {
    public String uid;
    public String name;
    public String avatar;
}
