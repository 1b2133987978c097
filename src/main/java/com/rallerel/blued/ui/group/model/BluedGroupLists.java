/*
 * Holds one group's summary as text fields, each with its own getter and setter. It is
 * Serializable so it can travel in a Bundle, as GroupFragment.show does with putSerializable.
 * GroupListsAdapter.bindGroup reads it to fill a row, and GroupFragment reads the gid to open the
 * group.
 */
package com.rallerel.blued.ui.group.model;

/**
 * One group of a group list answer (search, nearby, a user's groups): the group's summary fields
 * as the server sends them, all text; groups_distance is in kilometres.
 */
public class BluedGroupLists implements java.io.Serializable {
	/**
	 * Group id, passed to GroupItemClickListener.openGroup when a row is tapped.
	 */
	private String groups_gid;
	private String groups_name;
	private String groups_avatar;
	private String groups_city;
	/**
	 * Raw distance text. bindGroup formats it through CommonMethod.getDistanceString and hides the
	 * view when it is empty.
	 */
	private String groups_distance;
	/**
	 * Member count as text. bindGroup adds the person unit in a Chinese locale.
	 */
	private String groups_members_count;
	private String groups_description;
	private String created_uid;
	/**
	 * Badge value that bindGroup passes to CommonMethod.setVerifyImg.
	 */
	private String vbadge;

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

	public String getGroups_avatar() {
		return groups_avatar;
	}

	public void setGroups_avatar(String groups_avatar) {
		this.groups_avatar = groups_avatar;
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

	public String getVbadge() {
		return vbadge;
	}

	public void setVbadge(String vbadge) {
		this.vbadge = vbadge;
	}
}
