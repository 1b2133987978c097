package com.rallerel.blued.fragment;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.BluedMyVisitedList;

import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;
import unnamed.UserSession;

/**
 * 来访: the users who looked at the session user's profile, newest first, with the visit time.
 */
public class MyVisitorListFragment extends PersonalUserListFragment<BluedMyVisitedList> {

	@Override
	protected void request(ResponseCallback<String> callback, String page, String pageSize) {
		UserApi.getVisitorList(callback, UserSession.getUid(), page, pageSize);
	}

	@Override
	protected Class<BluedMyVisitedList> modelClass() {
		return BluedMyVisitedList.class;
	}

	@Override
	protected String getUid(BluedMyVisitedList user) {
		return user.uid;
	}

	@Override
	protected void bindRow(View row, BluedMyVisitedList user) {
		// The server sends the visit time as last_operate; visited_time is the older name.
		String visitTime = user.visited_time != null ? user.visited_time : user.last_operate;
		UserRowBinder.bind(getActivity(), row, user.avatar, user.name,
				UserRowBinder.detail(user.age, user.height, user.weight, user.role),
				user.description, UserRowBinder.timeText(visitTime));
	}

	@Override
	protected int emptyTextRes() {
		return R.string.nodata_visitor;
	}
}
