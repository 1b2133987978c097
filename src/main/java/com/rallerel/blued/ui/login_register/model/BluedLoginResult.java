package com.rallerel.blued.ui.login_register.model;

import java.io.Serializable;

/**
 * The signed-in user as the newer screens read it (the "data" of the login answer).
 */
public class BluedLoginResult implements Serializable {
    /** The login answer's data as sent: AES-encrypted JSON of the fields below, under the key "_". */
    @com.google.gson.annotations.SerializedName("_")
    public String encrypted;
    public String access_token;

    public String get_() {
        return encrypted;
    }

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

    /** Profile facts the profile page keeps in step with the server (see UserinfoPresenter). */
    public String vbadge;
    public String avatar_pid;
    public String description;
    public String followed_count;
    public String followers_count;
    public String friends_count;
    public String groups_count;
    public int black_count;
    public int black_allowed_count;
    public int rich_level;
    public int is_show_vip_page;
    public java.util.List<com.rallerel.blued.model.BluedAlbum> album;

    public void setName(String name) {
        this.name = name;
    }

    public String getVBadge() {
        return vbadge;
    }

    public String getAvatar_pid() {
        return avatar_pid;
    }

    public void setAvatar_pid(String avatar_pid) {
        this.avatar_pid = avatar_pid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowedCount(String count) {
        this.followed_count = count;
    }

    public void setFollowerCount(String count) {
        this.followers_count = count;
    }

    public void setFriendCount(String count) {
        this.friends_count = count;
    }

    public void setGroupsCount(String count) {
        this.groups_count = count;
    }

    public void setBlackCount(int count) {
        this.black_count = count;
    }

    public void setBlackMax(int max) {
        this.black_allowed_count = max;
    }

    /** One more user in my blacklist. */
    public void addBlackCount() {
        black_count++;
    }

    /** One user fewer in my blacklist (never below 0). */
    public void removeBlackCount() {
        if (black_count > 0) {
            black_count--;
        }
    }

    public void removeUserBlackCount() {
        removeBlackCount();
    }

    public void setRich_level(int level) {
        this.rich_level = level;
    }

    public void setAlbum(java.util.List<com.rallerel.blued.model.BluedAlbum> album) {
        this.album = album;
    }

    public String getDescription() {
        return description;
    }

    public String getFollowedCount() {
        return followed_count == null ? "0" : followed_count;
    }

    public String getFollowerCount() {
        return followers_count == null ? "0" : followers_count;
    }

    public String getGroupsCount() {
        return groups_count == null ? "0" : groups_count;
    }

    /** The ids of the profile tags the user picked. */
    public java.util.ArrayList<String> tags;

    /** The picked tag ids (an empty list kept on this user when there are none). */
    public java.util.ArrayList<String> getTagList() {
        if (tags == null) {
            tags = new java.util.ArrayList<String>();
        }
        return tags;
    }
}
