package com.rallerel.blued.model;

/**
 * One user who liked a feed post: uid, name, avatar url and the session user's note on them.
 */
public class BluedLiked {
	private String uid;
	private String name;
	private String avatar;
	private String note;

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
