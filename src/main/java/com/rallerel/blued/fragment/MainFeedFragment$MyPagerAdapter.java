package com.rallerel.blued.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallerel.blued.R;

/**
 * Pages are created on demand and kept in public fields, so MainFeedFragment can forward activity
 * results to them.
 */
public class MainFeedFragment$MyPagerAdapter extends FragmentPagerAdapter {
	public FeedNearbyFragment nearbyFragment;
	public FeedFollowsFragment followsFragment;
	public FeedMyDynamicFragment myDynamicFragment;

	final MainFeedFragment parentFragment;

	public MainFeedFragment$MyPagerAdapter(MainFeedFragment mainFeedFragment, FragmentManager fm) {
		super(fm);

		parentFragment = mainFeedFragment;

		// Exactly three titles. getCount is therefore 3 and valid positions are 0 to 2.
		titles = new String[] { mainFeedFragment.getResources().getString(R.string.feed_nearby),
				mainFeedFragment.getResources().getString(R.string.feed_attention),
				mainFeedFragment.getResources().getString(R.string.feed_mine) };
	}

	private final String[] titles;

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	/**
	 * Each page is built once and then returned again on later calls. Positions past 2 yield null,
	 * but getCount never exposes them.
	 */
	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if(nearbyFragment == null){
				nearbyFragment = new FeedNearbyFragment();
			}
			return nearbyFragment;
		case 1:
			if (followsFragment==null){
				followsFragment = new FeedFollowsFragment();
			}
			return followsFragment;
		case 2:
			if (myDynamicFragment==null){
				myDynamicFragment = new FeedMyDynamicFragment();
			}
			return myDynamicFragment;
		}
		return null;
	}
}
