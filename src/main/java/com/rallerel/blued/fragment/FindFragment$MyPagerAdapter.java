package com.rallerel.blued.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallerel.blued.R;

/**
 * Pages are keyed by FindFragment.tabKeys, and each tab's fragment is kept on that tab's stack.
 */
public class FindFragment$MyPagerAdapter extends FragmentPagerAdapter {

    final FindFragment owner;
    private final String[] titles;

    public FindFragment$MyPagerAdapter(FindFragment findFragment, FragmentManager fm) {
		super(fm);
        owner = findFragment;
        // Reads owner.context, so the owner's context must be set before this adapter is built.
        titles = new String [] {
                owner.context.getResources().getString(R.string.find_top_style_nearby),
                owner.context.getResources().getString(R.string.find_top_style_time),
                owner.context.getResources().getString(R.string.find_top_style_hot)};
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// This is always 3 and must match tabKeys.length, or getItem goes out of range.
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		String tabKey = FindFragment.tabKeys[position];
		// The first request for a tab creates its fragment and pushes it onto that tab's stack.
		// Later requests return the top of the stack.
		if (FindFragment.tabStacks.get(tabKey).size() == 0) {
			if (tabKey.equals("tab_find_nearby")) {
				fragment = FindNearbyFragment.getInstance(FindNearbyFragment.class.getSimpleName());
				owner.pushFragment(tabKey, fragment);
			} else if (tabKey.equals("tab_find_time")) {
				fragment = FindTimeFragment.getInstance(FindTimeFragment.class.getSimpleName());
				owner.pushFragment(tabKey, fragment);
			} else if (tabKey.equals("tab_find_hot")) {
				fragment = FindHotFragment.getInstance(FindHotFragment.class.getSimpleName());
				owner.pushFragment(tabKey, fragment);
			} else {
				// An unknown key gets a bare Fragment that is never pushed, so every call makes a
				// new one.
				fragment = new Fragment();
			}
		} else {
			fragment = FindFragment.tabStacks.get(tabKey).lastElement();
		}
		return fragment;
	}
}
