package com.rallerel.blued.activity;

import com.rallerel.blued.model.BluedGroupMemberInfo.GroupMembersDetail;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Values shared by the group screens: the uids already in the group being invited to, so the
 * picker lists can mark them and refuse to pick them.
 */
public class GlobalFields {

	private static final Set<String> groupMemberUids = new HashSet<String>();

	public static synchronized void loadGroupMemberInfos(List<GroupMembersDetail> details) {
		groupMemberUids.clear();
		if (details == null) {
			return;
		}
		for (GroupMembersDetail detail : details) {
			if (detail != null && detail.getUid() != null) {
				groupMemberUids.add(detail.getUid());
			}
		}
	}

	public static synchronized boolean isGroupMember(String uid) {
		return uid != null && groupMemberUids.contains(uid);
	}
}
