/*
 * Holds a member's avatar and admin flag as Strings; the constructor takes is_admin first and
 * avatar second, the reverse of the field order.
 */
package com.rallerel.blued.ui.group.model;

public class BluedGroupInfoMembers {
    private String avatar;
    private String is_admin;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public BluedGroupInfoMembers(String is_admin, String avatar) {
        this.avatar = avatar;
        this.is_admin = is_admin;
    }
}
