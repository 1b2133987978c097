/*
 * Holds one friends-list entry as thirteen text fields, each with a plain getter and setter that
 * neither checks nor converts the value, so any field stays null until it is set.
 */
package com.rallerel.blued.model;

/**
 * One entry of the mutual-follow (friends) list as the server sends it. zm is the upper-case
 * first letter of the name's pinyin used to index the list, "" when the name has none.
 */
public class BluedMyFriendsList {
	private String uid;
	private String name;
	private String avatar;
	/**
	 * Age, height and weight are kept as text just as they are set, so any numeric use has to
	 * parse them and allow for null.
	 */
	private String age;
	private String height;
	private String weight;
	private String role;
	private String description;
	private String distance;
	private String online_state;
	private String vbadge;
	private String note;
	private String zm;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOnline_state() {
		return online_state;
	}

	public void setOnline_state(String online_state) {
		this.online_state = online_state;
	}

	public String getVbadge() {
		return vbadge;
	}

	public void setVbadge(String vbadge) {
		this.vbadge = vbadge;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getZm() {
		return zm;
	}

	/**
	 * Stores the value as given, with no upper-casing or check, so code that groups the list by
	 * index letter relies on whatever was set here.
	 */
	public void setZm(String zm) {
		this.zm = zm;
	}
}
