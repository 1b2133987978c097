/*
 * Holds a user's profile and, once account data is added, their own counts and verification. The
 * profile part has a getter and setter for each field. The account part has getters only, so those
 * fields are filled by reflection-style mapping or not at all. Four count getters fall back to "0"
 * for a missing value. The blacklist getters and getVerify return null as stored. getVbadge and
 * getVBadge both read the same field.
 */
package com.rallerel.blued.model;

import java.io.Serializable;

/**
 * A user's profile as the server returns it, for the logged-in user (login) and for profile pages.
 * All values are Strings as sent. relationship: "0" none, "1" following, "2" follower, "3" mutual, "4" blocked;
 * in_blacklist: "1" when the session user has blacklisted this user.
 */
public class BluedLoginResult implements Serializable {
	/**
	 * Explicit version id: serialized copies stay readable across changes only while it stays 1L
	 * and field changes remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String avatar;
	private String description;
	private String birthday;
	private String age;
	private String height;
	private String weight;
	private String role;
	private String blood_type;
	private String city_settled;
	private String hometown;
	private String vbadge;
	private String hot;
	private String last_operate;
	private String distance;
	/**
	 * Kept as text and never parsed here; the codes are in the class comment.
	 */
	private String relationship;
	private String in_blacklist;
	private String note;
	private String email;
	/**
	 * Stored and returned unchanged; nothing in this class clears or refreshes it.
	 */
	private String token;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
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
	public String getBlood_type() {
		return blood_type;
	}
	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}
	public String getCity_settled() {
		return city_settled;
	}
	public void setCity_settled(String city_settled) {
		this.city_settled = city_settled;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public String getVbadge() {
		return vbadge;
	}
	public void setVbadge(String vbadge) {
		this.vbadge = vbadge;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getLast_operate() {
		return last_operate;
	}
	public void setLast_operate(String last_operate) {
		this.last_operate = last_operate;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getRelationship() {
		return relationship;
	}
	/**
	 * Any text is accepted; nothing checks it against the known codes.
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public String getIn_blacklist() {
		return in_blacklist;
	}
	public void setIn_blacklist(String in_blacklist) {
		this.in_blacklist = in_blacklist;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	/* The account's own counts and verification, as GET /users/{uid}/account adds them. */
	private String followed_count;
	private String followers_count;
	private String friends_count;
	private String groups_count;
	/**
	 * Has no setter; the only way it gets a value is reflective filling.
	 */
	private String black_count;
	/** The most users the blacklist may hold. */
	private String black_allowed_count;
	/**
	 * Array of verification entries; it is null when not sent, and the getter returns the array
	 * itself.
	 */
	private com.rallerel.blued.ui.user.model.VerifyStatus[] verify;
	/**
	 * Same field as getVbadge, so the two always agree.
	 */
	public String getVBadge() {
		return vbadge;
	}
	/** Counts read "0" when the server did not send them. */
	public String getFollowedCount() {
		// Only null is replaced: a missing followed_count reads "0", while "15" is returned as
		// "15".
		return followed_count == null ? "0" : followed_count;
	}
	public String getFollowerCount() {
		return followers_count == null ? "0" : followers_count;
	}
	public String getFriendCount() {
		return friends_count == null ? "0" : friends_count;
	}
	public String getGroupsCount() {
		return groups_count == null ? "0" : groups_count;
	}
	/**
	 * Unlike the four counts above, this has no "0" fallback and may return null.
	 */
	public String getBlackCount() {
		return black_count;
	}
	/**
	 * Also has no fallback; null when the server did not send a limit.
	 */
	public String getBlackMax() {
		return black_allowed_count;
	}
	public com.rallerel.blued.ui.user.model.VerifyStatus[] getVerify() {
		return verify;
	}
}
