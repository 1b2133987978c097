package com.rallerel.blued.ui.group;

import java.util.ArrayList;
import java.util.List;

/**
 * The group invite picker's selection, shared by its tabs (followed, visitors, nearby): the picked
 * users' uid, name, avatar, badge and the tab they were picked on (USERTYPE: 2 = visitors), index by
 * index, and the uids already in the group (shown checked and locked).
 */
public class GroupMemberInviteFragment {
	public static final List<String> USERID = new ArrayList<String>();
	public static final List<String> USERNAME = new ArrayList<String>();
	public static final List<String> USERICON = new ArrayList<String>();
	public static final List<String> USERVBADGE = new ArrayList<String>();
	public static final List<Short> USERTYPE = new ArrayList<Short>();
	public static final List<String> groupMemberUidList = new ArrayList<String>();
}
