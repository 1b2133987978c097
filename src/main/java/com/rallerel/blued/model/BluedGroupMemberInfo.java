package com.rallerel.blued.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a group's member list: the creator, the current user's own entry and the other
 * members in res. The JSON may come bare or wrapped in {"code":..,"data":..}.
 */
public class BluedGroupMemberInfo {
	public GroupMembersDetail created;
	public GroupMembersDetail self;
	public List<GroupMembersDetail> res = new ArrayList<GroupMembersDetail>();

	public GroupMembersDetail getCreated() {
		return created;
	}

	public GroupMembersDetail getSelf() {
		return self;
	}

	public List<GroupMembersDetail> getRes() {
		return res;
	}

	/**
	 * Parses a member list response; null when the text is not such a JSON object.
	 */
	public static BluedGroupMemberInfo jsontoTempVegetables(String json) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject() && root.getAsJsonObject().has("data")) {
				root = root.getAsJsonObject().get("data");
			}
			if (root.isJsonArray() && root.getAsJsonArray().size() > 0) {
				root = root.getAsJsonArray().get(0);
			}
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject obj = root.getAsJsonObject();
			BluedGroupMemberInfo info = new Gson().fromJson(obj, BluedGroupMemberInfo.class);
			if (info.res == null) {
				info.res = new ArrayList<GroupMembersDetail>();
			}
			return info;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * One member; every value is kept as the server's text.
	 */
	public static class GroupMembersDetail {
		private String uid;
		private String name;
		private String avatar;
		private String age;
		private String height;
		private String weight;
		private String role;
		private String vbadge;
		private String is_admin;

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
		public String getVbadge() {
			return vbadge;
		}
		public void setVbadge(String vbadge) {
			this.vbadge = vbadge;
		}
		public String getIs_admin() {
			return is_admin;
		}
		public void setIs_admin(String is_admin) {
			this.is_admin = is_admin;
		}
	}
}
