/*
 * Holds one followed user with public fields and mostly getters. Only height and weight have
 * setters, so the other fields are written directly or by a mapper. Nothing is defaulted, so
 * unsent values read as null.
 */
package com.rallerel.blued.model;

/**
 * One user the current user follows; every value is kept as the server's text.
 */
public class BluedMyFollowList {
	public String uid;
	public String name;
	public String avatar;
	public String note;
	public String age;
	public String height;
	public String weight;
	public String role;
	public String vbadge;
	public String description;
	/**
	 * relationship is stored as text and never parsed here.
	 */
	public String relationship;

	public String getUid() {
		return uid;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNote() {
		return note;
	}
	public String getAge() {
		return age;
	}
	public String getHeight() {
		return height;
	}
	/**
	 * Only height and weight can be changed through a method; the other fields need direct
	 * assignment.
	 */
	public void setHeight(String height) {
		this.height = height;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getWeight() {
		return weight;
	}
	public String getRole() {
		return role;
	}
	public String getVbadge() {
		return vbadge;
	}
	public String getDescription() {
		return description;
	}
	public String getRelationship() {
		return relationship;
	}
}
