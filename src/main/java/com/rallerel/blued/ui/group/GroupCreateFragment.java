package com.rallerel.blued.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.activity.GroupCategoryActivity;

/**
 * Creating a group. With the creation limits in its arguments (the user may not create one now) it
 * shows them as GroupCreateCondFragment does; without, it starts the creation flow
 * (GroupCategoryActivity, then name, place and profile) in its place.
 */
public class GroupCreateFragment extends BaseFragment {
	public static final String ACCOUNT = GroupCreateCondFragment.ACCOUNT_ARG;
	public static final String GROUPNUM = GroupCreateCondFragment.GROUP_NUM_ARG;
	public static final String GROUPNUMREST = GroupCreateCondFragment.GROUP_NUM_REST_ARG;
	public static final String BLUEDACCOUNTABLE = GroupCreateCondFragment.ACCOUNT_ABLE_ARG;
	public static final String BLUEDGROUPABLE = GroupCreateCondFragment.GROUP_ABLE_ARG;
	private static final String ROOT_ID = "root_id";
	private int mRootId;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ROOT_ID, mRootId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mRootId = savedInstanceState != null ? savedInstanceState.getInt(ROOT_ID) : 0;
		if (mRootId == 0) {
			mRootId = View.generateViewId();
		}
		root.setId(mRootId);
		if (savedInstanceState == null) {
			Bundle args = getArguments();
			if (args != null && args.containsKey(ACCOUNT)) {
				GroupCreateCondFragment cond = new GroupCreateCondFragment();
				cond.setArguments(args);
				getChildFragmentManager().beginTransaction().replace(root.getId(), cond).commit();
			} else {
				startActivity(new Intent(getActivity(), GroupCategoryActivity.class));
				getActivity().finish();
			}
		}
		return root;
	}
}
