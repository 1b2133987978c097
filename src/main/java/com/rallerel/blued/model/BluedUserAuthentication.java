package com.rallerel.blued.model;

/**
 * The chat partner as GET /chat/{chatId} answers it (UserApi.getChatInfo): who he is, the remark
 * (note) given to him, the relationship ("0" none, "1" I follow, "2" he follows, "3" mutual,
 * "4" blocked) and whether he is in one's blacklist ("1").
 */
public class BluedUserAuthentication {
	private String chat_id;
	private String uid;
	private String name;
	private String avatar;
	private String vbadge;
	private String note;
	private String relationship;
	private String in_blacklist;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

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

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getIn_blacklist() {
		return in_blacklist;
	}

	public void setIn_blacklist(String in_blacklist) {
		this.in_blacklist = in_blacklist;
	}
}
