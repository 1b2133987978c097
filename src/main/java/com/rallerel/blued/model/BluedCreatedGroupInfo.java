/*
 * Data holder for one group's details: ids, name, description, city, type, coordinates, counts,
 * creator, avatar, timestamp, two further String fields, a badge and a list of member entries.
 * Each scalar is a String, including the coordinates and counts, so callers convert values
 * themselves. The nested GroupsMembers type holds one member's avatar, name and uid, and the outer
 * class keeps those entries in a List.
 */
package com.rallerel.blued.model;

import java.util.List;

public class BluedCreatedGroupInfo {
	private String groups_gid;
	private String groups_name;
	private String groups_description;
	private String groups_city;
	private String groups_type;
	/**
	 * Coordinates are Strings; parse them before any distance maths, and expect null when a value
	 * was never set.
	 */
	private String groups_longitude;
	private String groups_latitude;
	/**
	 * The members count, admins count and members total are stored separately, and nothing here
	 * keeps them consistent with each other or with the size of groups_members.
	 */
	private String groups_members_count;
	private String created_uid;
	private String created_name;
	private String created_avatar;
	private String groups_avatar;
	private String groups_admins_count;
	private String groups_timestamp ;
	/**
	 * groups_is_created and groups_in_members are Strings whose values this class never checks.
	 */
	private String groups_is_created;
	private String groups_members_total;
	private String groups_in_members;
	/** The group's verified badge, shown on the chat page; null when none. */
	private String vbadge;
	/**
	 * The list is null until setGroups_members is called.
	 */
	private List<GroupsMembers> groups_members;
	public String getGroups_gid() {
		return groups_gid;
	}
	public void setGroups_gid(String groups_gid) {
		this.groups_gid = groups_gid;
	}
	public String getGroups_name() {
		return groups_name;
	}
	public void setGroups_name(String groups_name) {
		this.groups_name = groups_name;
	}
	public String getGroups_description() {
		return groups_description;
	}
	public void setGroups_description(String groups_description) {
		this.groups_description = groups_description;
	}
	public String getGroups_city() {
		return groups_city;
	}
	public void setGroups_city(String groups_city) {
		this.groups_city = groups_city;
	}
	public String getGroups_type() {
		return groups_type;
	}
	public void setGroups_type(String groups_type) {
		this.groups_type = groups_type;
	}
	public String getGroups_longitude() {
		return groups_longitude;
	}
	public void setGroups_longitude(String groups_longitude) {
		this.groups_longitude = groups_longitude;
	}
	public String getGroups_latitude() {
		return groups_latitude;
	}
	public void setGroups_latitude(String groups_latitude) {
		this.groups_latitude = groups_latitude;
	}
	public String getGroups_members_count() {
		return groups_members_count;
	}
	public void setGroups_members_count(String groups_members_count) {
		this.groups_members_count = groups_members_count;
	}
	public String getCreated_uid() {
		return created_uid;
	}
	public void setCreated_uid(String created_uid) {
		this.created_uid = created_uid;
	}
	public String getCreated_name() {
		return created_name;
	}
	public void setCreated_name(String created_name) {
		this.created_name = created_name;
	}
	public String getCreated_avatar() {
		return created_avatar;
	}
	public void setCreated_avatar(String created_avatar) {
		this.created_avatar = created_avatar;
	}
	/**
	 * vbadge has a getter but no setter, so no method of this class assigns it.
	 */
	public String getVbadge() {
		return vbadge;
	}

	public String getGroups_avatar() {
		return groups_avatar;
	}
	public void setGroups_avatar(String groups_avatar) {
		this.groups_avatar = groups_avatar;
	}
	public String getGroups_admins_count() {
		return groups_admins_count;
	}
	public void setGroups_admins_count(String groups_admins_count) {
		this.groups_admins_count = groups_admins_count;
	}
	public String getGroups_timestamp() {
		return groups_timestamp;
	}
	public void setGroups_timestamp(String groups_timestamp) {
		this.groups_timestamp = groups_timestamp;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned list show
	 * in this object.
	 */
	public List<GroupsMembers> getGroups_members() {
		return groups_members;
	}
	/**
	 * Stores the caller's list without copying; passing null returns the field to its unset state.
	 */
	public void setGroups_members(List<GroupsMembers> groups_members) {
		this.groups_members = groups_members;
	}
	public String getGroups_is_created() {
		return groups_is_created;
	}
	public void setGroups_is_created(String groups_is_created) {
		this.groups_is_created = groups_is_created;
	}
	public String getGroups_in_members() {
		return groups_in_members;
	}
	public void setGroups_in_members(String groups_in_members) {
		this.groups_in_members = groups_in_members;
	}
	public String getGroups_members_total() {
		return groups_members_total;
	}
	public void setGroups_members_total(String groups_members_total) {
		this.groups_members_total = groups_members_total;
	}

	/**
	 * Static nested, so an entry can be created without an outer BluedCreatedGroupInfo; each one
	 * holds a single member's avatar, name and uid as Strings.
	 */
	public static class GroupsMembers {
		private String users_avatar;
		private String users_name;
		private String users_uid;
		public String getUsers_avatar() {
			return users_avatar;
		}
		public void setUsers_avatar(String users_avatar) {
			this.users_avatar = users_avatar;
		}
		public String getUsers_name() {
			return users_name;
		}
		public void setUsers_name(String users_name) {
			this.users_name = users_name;
		}
		public String getUsers_uid() {
			return users_uid;
		}
		public void setUsers_uid(String users_uid) {
			this.users_uid = users_uid;
		}
		
	}
}
