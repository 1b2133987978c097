package com.rallerel.blued.ui.group.adapter;

import android.content.Context;

import com.rallerel.blued.model.BluedMyFollowList;

import java.util.List;

import unnamed.ConcernAdapter;

/** Followed users in the group invite picker: the shared invite row (note in place of the name). */
public class GroupInviteFromConcernAdapter extends ConcernAdapter {

	public GroupInviteFromConcernAdapter(Context context, List<BluedMyFollowList> users) {
		super(context, users);
	}
}
