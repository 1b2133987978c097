package com.rallerel.blued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;

/**
 * Root fragment of the discovery tab. It shows the tab's title bar only.
 */
public class DiscoveryFragment1 extends BaseFragment {
	private String pageName = "";
	private View rootView;

	public static DiscoveryFragment1 newInstance(String pageName) {
		DiscoveryFragment1 fragment = new DiscoveryFragment1();
		fragment.pageName = pageName;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_discovery, null);
			View titleView = rootView.findViewById(R.id.title);
			((TextView) titleView.findViewById(R.id.center_title)).setText(R.string.discovery);
			titleView.findViewById(R.id.left_title).setVisibility(View.INVISIBLE);
			titleView.findViewById(R.id.right_title).setVisibility(View.INVISIBLE);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
}
