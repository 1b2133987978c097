/*
 * Mutable holder of six text fields of one group profile, with a plain getter and setter per field
 * and no validation.
 */
package com.rallerel.blued.model;

/**
 * The current user's copy of a group's profile, kept while the group info screen is open.
 */
public class BluedMyGroupProfile {
	private String gid;
	private String name;
	private String avatar;
	private String description;
	private String city;
	private String type;

	public String getGid() {
		return gid;
	}
	/**
	 * Setting a new gid leaves the other five fields as they were, so switching to another group
	 * means setting each of them again.
	 */
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
