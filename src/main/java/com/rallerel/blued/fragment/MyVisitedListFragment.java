package com.rallerel.blued.fragment;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyVisitedList;

import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;
import unnamed.UserSession;

/**
 * 到访: the users whose profiles the session user looked at, newest first, with the visit time.
 */
public class MyVisitedListFragment extends PersonalUserListFragment<BluedMyVisitedList> {

	@Override
	protected void request(ResponseCallback<String> callback, String page, String pageSize) {
		UserApi.getVisitedList(callback, UserSession.getUid(), page, pageSize);
	}

	@Override
	protected Class<BluedMyVisitedList> modelClass() {
		return BluedMyVisitedList.class;
	}

	@Override
	protected String getUid(BluedMyVisitedList user) {
		return user.getUid();
	}

	@Override
	protected void bindRow(View row, BluedMyVisitedList user) {
		UserRowBinder.bind(getActivity(), row, user.getAvatar(), user.getName(),
				UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()),
				user.getDescription(), UserRowBinder.timeText(user.getVisited_time()));
	}

	@Override
	protected int emptyTextRes() {
		return R.string.nodata_visited;
	}
}
