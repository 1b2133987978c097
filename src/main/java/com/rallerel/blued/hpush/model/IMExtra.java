/*
 * Plain data holder for group and user fields: a kicked uid, the creator's name, avatar and uid,
 * and the group's city, type, name, avatar, description, member count and two ids. Each field is a
 * String with a matching getter and setter, and no method checks or converts a value, so a field
 * reads as null until it is set.
 */
package com.rallerel.blued.hpush.model;

public class IMExtra {
	
	private String kicked_uid;
	private String created_name;
	private String created_avatar;
	private String created_uid;
	private String groups_city;
	private String groups_type;
	private String groups_name;
	private String groups_avatar;
	private String groups_description;
	/**
	 * The member count is kept as text, so a caller must parse it before doing arithmetic and must
	 * allow for null or non-numeric values.
	 */
	private String groups_members_count;
	/**
	 * groups_iid and groups_gid are separate String ids; nothing in this class relates one to the
	 * other.
	 */
	private String groups_iid;
	private String groups_gid;
	
	public String getKicked_uid() {
		return kicked_uid;
	}
	public void setKicked_uid(String kicked_uid) {
		this.kicked_uid = kicked_uid;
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
	public String getCreated_uid() {
		return created_uid;
	}
	public void setCreated_uid(String created_uid) {
		this.created_uid = created_uid;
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
	public String getGroups_name() {
		return groups_name;
	}
	public void setGroups_name(String groups_name) {
		this.groups_name = groups_name;
	}
	public String getGroups_avatar() {
		return groups_avatar;
	}
	public void setGroups_avatar(String groups_avatar) {
		this.groups_avatar = groups_avatar;
	}
	public String getGroups_description() {
		return groups_description;
	}
	public void setGroups_description(String groups_description) {
		this.groups_description = groups_description;
	}
	public String getGroups_members_count() {
		return groups_members_count;
	}
	public void setGroups_members_count(String groups_members_count) {
		this.groups_members_count = groups_members_count;
	}
	public String getGroups_iid() {
		return groups_iid;
	}
	public void setGroups_iid(String groups_iid) {
		this.groups_iid = groups_iid;
	}
	public String getGroups_gid() {
		return groups_gid;
	}
	public void setGroups_gid(String groups_gid) {
		this.groups_gid = groups_gid;
	}
	
	
	
	
}
