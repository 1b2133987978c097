package com.rallerel.blued.ui.group.model;

import java.util.List;

/**
 * The four nested types add no members to BluedGroupAllMembers, so each part of the response gets
 * its own type with the same fields.
 */
public class BluedGroupMemberInfo {
    public GroupCreatorInfo created;
    public GroupSelfInfo self;
    // element type is the nested String class below, not java.lang.String
    public List<String> members;
    public List<GroupAdminsDetail> admins;

    public static class GroupCreatorInfo extends BluedGroupAllMembers {
    }

    public static class GroupSelfInfo extends BluedGroupAllMembers {
    }

    /**
     * Inside this file this name shadows java.lang.String, so every unqualified String here,
     * including in getMembers and setMembers, means this nested type.
     */
    public static class String extends BluedGroupAllMembers {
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

    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public List<GroupAdminsDetail> getAdmins() {
        return admins;
    }

    public void setAdmins(List<GroupAdminsDetail> admins) {
        this.admins = admins;
    }
}
