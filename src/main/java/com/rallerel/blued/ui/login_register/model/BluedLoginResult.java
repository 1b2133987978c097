package com.rallerel.blued.ui.login_register.model;

import java.io.Serializable;

/**
 * The signed-in user as the newer screens read it (the "data" of the login answer).
 */
public class BluedLoginResult implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String height;
    public String weight;
    public int vip_grade;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The self-introduction the user wrote, "" when none. */
    public String description;

    public String getDescription() {
        return description;
    }
}
