package com.rallerel.blued.model;

/**
 * One entry of BluedCreatedGroupInfo's groups_members list: avatar, name and uid, all as Strings.
 */
public class BluedCreatedGroupInfo$GroupsMembers{
		private String users_avatar;
		private String users_name;
		private String users_uid;
		public String getUsers_avatar() {
			return users_avatar;
		}
		public void setUsers_avatar(String users_avatar) {
			this.users_avatar = users_avatar;
		}
		public String getUsers_name() {
			return users_name;
		}
		public void setUsers_name(String users_name) {
			this.users_name = users_name;
		}
		public String getUsers_uid() {
			return users_uid;
		}
		public void setUsers_uid(String users_uid) {
			this.users_uid = users_uid;
		}
		
	}
