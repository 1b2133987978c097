package com.rallerel.blued.ui.login_register.model;

import java.io.Serializable;

/**
 * The signed-in user as the newer screens read it (the "data" of the login answer).
 */
public class BluedLoginResult implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    /** 1 when the user hides from the nearby list (half: distance only, all: entirely). */
    public int is_invisible_half;
    public int is_invisible_all;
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
}
