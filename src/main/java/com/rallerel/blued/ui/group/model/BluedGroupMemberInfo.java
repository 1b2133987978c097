/*
 * Groups a group's creator entry, a self entry, the member list and the admin list, each typed as
 * a subclass of BluedGroupAllMembers. Fields are public and also have getters and setters. When
 * read with Gson, the members list is filled from a JSON key named either members or res.
 */
package com.rallerel.blued.ui.group.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BluedGroupMemberInfo {
    public GroupCreatorInfo created;
    public GroupSelfInfo self;
    @SerializedName(value = "members", alternate = {"res"})
    public List<GroupMembersDetail> members;
    public List<GroupAdminsDetail> admins;

    /**
     * The four nested classes add no members of their own; they only give each role its own type.
     */
    public static class GroupCreatorInfo extends BluedGroupAllMembers {
    }

    public static class GroupSelfInfo extends BluedGroupAllMembers {
    }

    public static class GroupMembersDetail extends BluedGroupAllMembers {
    }

    public static class GroupAdminsDetail extends BluedGroupAllMembers {
    }

    public GroupCreatorInfo getCreated() {
        return created;
    }

    public void setCreated(GroupCreatorInfo created) {
        this.created = created;
    }

    public GroupSelfInfo getSelf() {
        return self;
    }

    public void setSelf(GroupSelfInfo self) {
        this.self = self;
    }

    public List<GroupMembersDetail> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMembersDetail> members) {
        this.members = members;
    }

    public List<GroupAdminsDetail> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GroupAdminsDetail> admins) {
        this.admins = admins;
    }
}
