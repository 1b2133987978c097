package com.rallerel.blued.ui.group.model;

/**
 * One group member as the member list answer gives it (the creator, the user, each member and
 * each admin): the user's own fields plus is_admin ("1" for an admin).
 */
public class BluedGroupAllMembers {
	public String uid;
	public String name;
	public String avatar;
	public String age;
	public String height;
	public String weight;
	public String role;
	public String vbadge;
	public String is_admin;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAge() {
		return age;
	}

	public String getHeight() {
		return height;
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

	public String getIs_admin() {
		return is_admin;
	}
}
