/*
 * Fills the shared paged user list with the accounts the session user follows. The base class
 * drives paging, merging and taps, and these overrides supply the request, row model, uid, row
 * binding and empty-list text.
 */
package com.rallerel.blued.fragment;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyFollowList;

import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;
import unnamed.UserSession;

/**
 * 我的关注: the users the session user follows.
 */
public class MyConcernListFragment extends PersonalUserListFragment<BluedMyFollowList> {

	@Override
	protected void request(ResponseCallback<String> callback, String page, String pageSize) {
		// The page number and page size arrive as decimal strings from the base class, with pages
		// counted from 1 and 10 rows per page. The answer must reach the given callback, or the
		// base class never merges it.
		UserApi.getFollowList(callback, UserSession.getUid(), page, pageSize);
	}

	@Override
	protected Class<BluedMyFollowList> modelClass() {
		return BluedMyFollowList.class;
	}

	@Override
	protected String getUid(BluedMyFollowList user) {
		return user.getUid();
	}

	@Override
	protected void bindRow(View row, BluedMyFollowList user) {
		// The row's last text slot gets the user's note, where the visitor lists put a visit time
		// instead.
		UserRowBinder.bind(getActivity(), row, user.getAvatar(), user.getName(),
				UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()),
				user.getDescription(), user.getNote());
	}

	@Override
	protected int emptyTextRes() {
		return R.string.nodata_concern;
	}
}
