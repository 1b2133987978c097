/*
 * Holds a user's groups split into three lists: created, admin and joined. Each entry is a
 * BluedCreatedGroups, which carries the group summary plus the user's relation to that group. The
 * fields are public with plain getters.
 */
package com.rallerel.blued.ui.group.model;

import java.util.List;

/** A user's groups as the server lists them: the ones they created, manage and joined. */
public class BluedMyGroupLists {
	public List<BluedCreatedGroups> created;
	public List<BluedCreatedGroups> admin;
	public List<BluedCreatedGroups> joined;

	public List<BluedCreatedGroups> getCreated() { return created; }
	public List<BluedCreatedGroups> getAdmin() { return admin; }
	public List<BluedCreatedGroups> getJoined() { return joined; }

	public static class BluedCreatedGroups {
		public String groups_gid;
		public String groups_avatar;
		public String groups_name;
		public String groups_city;
		public String groups_distance;
		public String groups_members_count;
		public String groups_description;
		public String created_uid;
		/**
		 * Relation flags kept as text, like most fields here.
		 */
		public String groups_is_created;
		public String groups_is_admins;
		/**
		 * The only numeric field. Its getter is named getGroupsIsLocked, unlike the
		 * underscore-style getters around it.
		 */
		public int groups_is_locked;
		public String vbadge;

		public String getGroups_gid() { return groups_gid; }
		public String getGroups_avatar() { return groups_avatar; }
		public String getGroups_name() { return groups_name; }
		public String getGroups_city() { return groups_city; }
		public String getGroups_distance() { return groups_distance; }
		public String getGroups_members_count() { return groups_members_count; }
		public String getGroups_description() { return groups_description; }
		public String getCreated_uid() { return created_uid; }
		public String getGroups_is_created() { return groups_is_created; }
		public String getGroups_is_admins() { return groups_is_admins; }
		public int getGroupsIsLocked() { return groups_is_locked; }
		public String getVbadge() { return vbadge; }
	}
}
