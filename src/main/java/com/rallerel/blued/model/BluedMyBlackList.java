/*
 * Holds one blacklist row as a plain bean. Every field is private text with a getter and setter
 * that pass it through unchanged. Nothing is parsed or defaulted, so unset fields read as null.
 */
package com.rallerel.blued.model;

/**
 * One row of the session user's blacklist.
 */
public class BluedMyBlackList {
	/**
	 * uid is the field that picks out the blocked user; nothing here guards against duplicate
	 * rows.
	 */
	private String uid;
	private String name;
	private String avatar;
	private String age;
	private String height;
	private String weight;
	private String role;
	private String description;
	private String vbadge;
	/**
	 * Kept as text exactly as sent; nothing here parses it as a time.
	 */
	private String date_line;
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
	public String getVbadge() {
		return vbadge;
	}
	public void setVbadge(String vbadge) {
		this.vbadge = vbadge;
	}
	/**
	 * Returns the raw text, or null when it was never set.
	 */
	public String getDate_line() {
		return date_line;
	}
	public void setDate_line(String date_line) {
		this.date_line = date_line;
	}
}
