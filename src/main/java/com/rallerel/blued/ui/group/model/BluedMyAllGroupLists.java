/*
 * Holds one entry for a group list: a type and header name, plus a group's id, avatar, name, city,
 * distance, member count, description and creator id, the created, admin and locked flags, and a
 * vbadge string. Every value comes in through the constructor or a setter and is returned
 * unchanged; nothing here parses, checks or derives any of them.
 */
package com.rallerel.blued.ui.group.model;

public class BluedMyAllGroupLists {

    /**
     * Parameters follow the field list except at the end, where groups_is_locked, an int, comes
     * before vbadge, a String; the differing types make a call with those two swapped fail to
     * compile.
     */
    public BluedMyAllGroupLists(int type, String header_name, String groups_gid,
			String groups_avatar, String groups_name, String groups_city,
			String groups_distance, String groups_members_count,
			String groups_description, String created_uid,
			String groups_is_created, String groups_is_admins, int groups_is_locked, String vbadge) {
		super();
		this.type = type;
		this.header_name = header_name;
		this.groups_gid = groups_gid;
		this.groups_avatar = groups_avatar;
		this.groups_name = groups_name;
		this.groups_city = groups_city;
		this.groups_distance = groups_distance;
		this.groups_members_count = groups_members_count;
		this.groups_description = groups_description;
		this.created_uid = created_uid;
		this.groups_is_created = groups_is_created;
		this.groups_is_admins = groups_is_admins;
		this.groups_is_locked = groups_is_locked;
		this.vbadge = vbadge;
	}
	/**
	 * type is stored and returned as given; no code here gives its values a meaning.
	 */
	private int type;
	
	private String header_name;
    private String groups_gid;
    private String groups_avatar;
    private String groups_name;
    private String groups_city;
    /**
     * Distance and member count are kept as text, so any sorting or arithmetic on them needs
     * parsing first.
     */
    private String groups_distance;
    private String groups_members_count;
    private String groups_description;
    private String created_uid;
    /**
     * The created and admin flags are Strings while the locked flag is an int, so each has to be
     * compared in its own form.
     */
    private String groups_is_created;
    private String groups_is_admins;
    private String vbadge;
    private int groups_is_locked;
    

    public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getHeader_name() {
		return header_name;
	}
	public void setHeader_name(String header_name) {
		this.header_name = header_name;
	}
	public String getGroups_gid() {
        return groups_gid;
    }

    public void setGroups_gid(String groups_gid) {
        this.groups_gid = groups_gid;
    }

    public String getGroups_avatar() {
        return groups_avatar;
    }

    public void setGroups_avatar(String groups_avatar) {
        this.groups_avatar = groups_avatar;
    }

    public String getGroups_name() {
        return groups_name;
    }

    public void setGroups_name(String groups_name) {
        this.groups_name = groups_name;
    }

    public String getGroups_city() {
        return groups_city;
    }

    public void setGroups_city(String groups_city) {
        this.groups_city = groups_city;
    }

    public String getGroups_distance() {
        return groups_distance;
    }

    public void setGroups_distance(String groups_distance) {
        this.groups_distance = groups_distance;
    }

    public String getGroups_members_count() {
        return groups_members_count;
    }

    public void setGroups_members_count(String groups_members_count) {
        this.groups_members_count = groups_members_count;
    }

    public String getGroups_description() {
        return groups_description;
    }

    public void setGroups_description(String groups_description) {
        this.groups_description = groups_description;
    }

    public String getCreated_uid() {
        return created_uid;
    }

    public void setCreated_uid(String created_uid) {
        this.created_uid = created_uid;
    }

    public String getGroups_is_created() {
        return groups_is_created;
    }

    public void setGroups_is_created(String groups_is_created) {
        this.groups_is_created = groups_is_created;
    }

    public String getGroups_is_admins() {
        return groups_is_admins;
    }

    public void setGroups_is_admins(String groups_is_admins) {
        this.groups_is_admins = groups_is_admins;
    }

	public String getVbadge() {
		return vbadge;
	}

	public void setVbadge(String vbadge) {
		this.vbadge = vbadge;
	}

	/**
	 * The locked flag's accessors are named setIsLocked and getIsLocked rather than after the
	 * field, so bean-style tools see a property named isLocked, not groups_is_locked.
	 */
	public void setIsLocked(int isLocked) {
		groups_is_locked = isLocked;
	}
	
	public int getIsLocked() {
		return groups_is_locked;
	}
	
}
