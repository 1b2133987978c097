package com.rallerel.blued.ui.group.adapter;

import android.content.Context;

import com.rallerel.blued.ui.group.model.BluedMyNearbyLists;

import java.util.List;

import unnamed.InviteUserAdapter;
import unnamed.StringUtils;

/** Nearby users in the group invite picker; a note set on a user is shown in place of the name. */
public class GroupInviteFromNearbyAdapter extends InviteUserAdapter<BluedMyNearbyLists> {

	public GroupInviteFromNearbyAdapter(Context context, List<BluedMyNearbyLists> users) {
		super(context, users);
	}

	@Override
	protected String uidOf(BluedMyNearbyLists user) {
		return user.uid;
	}

	@Override
	protected String nameOf(BluedMyNearbyLists user) {
		return StringUtils.isEmpty(user.note) ? user.name : user.note;
	}

	@Override
	protected String avatarOf(BluedMyNearbyLists user) {
		return user.avatar;
	}

	@Override
	protected String detailsOf(BluedMyNearbyLists user) {
		return joinDetails(user.age, user.height, user.weight);
	}
}
