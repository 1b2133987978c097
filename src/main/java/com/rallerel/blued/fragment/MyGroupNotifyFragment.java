package com.rallerel.blued.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;

import unnamed.GroupNotifyLoadThread;

/**
 * Second page of GroupListAndNotifyActivity: the group notifications (join requests and their
 * answers), newest first, as GroupNotifyActivity shows them. A result coming back reloads them.
 */
public class MyGroupNotifyFragment extends BaseFragment {

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentPageName = MyGroupNotifyFragment.class.getSimpleName();
		root = inflater.inflate(R.layout.fragment_my_group_notify, container, false);
		load();
		return root;
	}

	private void load() {
		if (root != null && getActivity() != null) {
			new GroupNotifyLoadThread(getActivity(), root).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		load();
	}
}
