package com.rallerel.blued.model;

/**
 * The user's group counts from /groups/amount: groups created, groups joined, the most a user may
 * create and whether one more may be created ("1"/"0"). All text, as the server sends them.
 */
public class BluedGroupAmount {
	public String created;
	public String joined;
	public String max_created;
	public String can_create;

	public String getCreated() {
		return created;
	}

	public String getJoined() {
		return joined;
	}

	public String getMax_created() {
		return max_created;
	}

	public String getCan_create() {
		return can_create;
	}
}
