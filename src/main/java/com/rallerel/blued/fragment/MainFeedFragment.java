/*
 * Hosts three feed pages in a ViewPager under a title bar with three radio-button tabs and two
 * title buttons; the left one opens a dialog and the right one opens the publish screen for a
 * result. Tapping a tab moves the pager to its page, and a checked tab gets a highlight color. The
 * nested pager adapter creates each page fragment lazily and keeps references to them, so activity
 * results for this fragment can be forwarded to whichever pages exist. The view is inflated once
 * and reused, and the static pageTag set by newInstance is written to BaseFragment.currentPageTag
 * on resume and pause.
 */
package com.rallerel.blued.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.PublishedFeedActivity;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import unnamed.FeedPageChangeListener;
import unnamed.FeedRelatedClickListener;
import unnamed.DialogUtils;

public class MainFeedFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private int currentPage;
	private String tag = MainFeedFragment.class.getSimpleName();

	public static int currentTab = 0;

	private boolean firstLoad = true;
	/**
	 * Static, so it is shared by every instance; each newInstance call overwrites it with its own
	 * tag.
	 */
	public static String pageTag = "";

	private View rootView;

	private View titleView;
	private TextView leftTitleView;
	private TextView rightTitleView;
	private RadioGroup tabGroup;
	private RadioButton nearbyTab;
	private RadioButton attentionTab;
	private RadioButton mineTab;

	private ViewPager viewPager;

	public static MainFeedFragment newInstance(String tag) {
		MainFeedFragment fragment = new MainFeedFragment();
		pageTag = tag;
		return fragment;
	}

	@Override
	public void onResume() {
		BaseFragment.currentPageTag = pageTag;
		super.onResume();
	}

	@Override
	public void onPause() {
		BaseFragment.currentPageTag = pageTag;
		super.onPause();
	}

	private MyPagerAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All views, listeners and the pager are set up only on the first call; later calls return
		// the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_p_feed1, null);

			titleView = rootView.findViewById(R.id.title);
			leftTitleView = (TextView) titleView
					.findViewById(R.id.left_title);
			leftTitleView.setOnClickListener(this);
			rightTitleView = (TextView) titleView
					.findViewById(R.id.right_title);
			rightTitleView.setOnClickListener(this);

			tabGroup = (RadioGroup) titleView.findViewById(R.id.p_radiog);
			nearbyTab = (RadioButton) titleView.findViewById(R.id.p_radio_btn1);
			nearbyTab.setText(this.getResources().getString(
					R.string.biao_p_feed_nearby));
			// The checked-change listener is attached before the initial setChecked call, so the
			// starting tab already receives the checked text color.
			nearbyTab.setOnCheckedChangeListener(this);
			nearbyTab.setOnClickListener(this);
			nearbyTab.setTag("tab_p_fans");
			attentionTab = (RadioButton) titleView
					.findViewById(R.id.p_radio_btn2);
			attentionTab.setText(this.getResources().getString(
					R.string.biao_p_feed_attention));
			attentionTab.setOnCheckedChangeListener(this);
			attentionTab.setOnClickListener(this);
			attentionTab.setTag("tab_p_feed_attention");
			mineTab = (RadioButton) titleView.findViewById(R.id.p_radio_btn3);
			mineTab.setText(this.getResources().getString(
					R.string.biao_p_feed_mine));
			mineTab.setOnCheckedChangeListener(this);
			mineTab.setOnClickListener(this);
			mineTab.setTag("tab_p_feed_mine");

			// Starts on the first tab, which corresponds to pager position 0.
			nearbyTab.setChecked(true);
			viewPager = (ViewPager) rootView.findViewById(R.id.p_viewpager);
			pagerAdapter = new MyPagerAdapter(this, this.getActivity()
					.getSupportFragmentManager());

			// 加了setOffscreenPageLimit后，可以缓存fragment
			viewPager.setOffscreenPageLimit(3);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);

			// 创建ViewPager切换特效
			int androidOSVersion = android.os.Build.VERSION.SDK_INT;
			// Page transformers are applied only on API level 11 and above; older devices switch
			// pages without the zoom effect.
			if (androidOSVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
			}
		} else {
			// A replaced tab's view was already taken out of its container.
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// The checked button gets the top-bar color and an unchecked one turns white, so only the
		// selected tab stands out.
		if (b) {
			compoundButton.setTextColor(getResources().getColor(
					R.color.common_bg_top));
		} else {
			compoundButton.setTextColor(getResources()
					.getColor(R.color.white));
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new FeedPageChangeListener(
			this);

	/**
	 * Relies on the radio buttons being direct children of the group in page order, so tabPos 0 to
	 * 2 checks the matching tab.
	 */
	public final void selectTab(int tabPos) {
		((RadioButton) tabGroup.getChildAt(tabPos)).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			DialogUtils.showDialog(getActivity(), null, MainFeedFragment.this
					.getResources().getString(R.string.feed_reletive_me), null,
					null, null, null, null, new FeedRelatedClickListener(this),
					null, null, null, null);
			break;
		case R.id.right_title:
			Intent intent = new Intent(this.getActivity(),PublishedFeedActivity.class);
			// Request code 200; the result arrives in onActivityResult and is passed on to the
			// page fragments.
			this.startActivityForResult(intent,200);
			break;
		case R.id.p_radio_btn1:
			// Tab order maps directly to pager positions: first tab 0, second 1, third 2.
			viewPager.setCurrentItem(0);
			break;
		case R.id.p_radio_btn2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.p_radio_btn3:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A page fragment is null until the adapter's getItem has created it, so only existing
		// pages receive the result.
		if(pagerAdapter.nearbyFragment!=null){
			pagerAdapter.nearbyFragment.onActivityResult(requestCode,resultCode,data);
		}
		if(pagerAdapter.followsFragment!=null){
			pagerAdapter.followsFragment.onActivityResult(requestCode,resultCode,data);
		}
		if(pagerAdapter.myDynamicFragment!=null){
			pagerAdapter.myDynamicFragment.onActivityResult(requestCode,resultCode,data);
		}
	}

	public static void setCurrentPage(MainFeedFragment mainFeedFragment,
			int currentPage) {
		mainFeedFragment.currentPage = currentPage;
	}

	/**
	 * Keeps the one instance of each page it creates in a public field, which is what lets
	 * MainFeedFragment forward activity results to them.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {
		public FeedNearbyFragment nearbyFragment;
		public FeedFollowsFragment followsFragment;
		public FeedMyDynamicFragment myDynamicFragment;

		final MainFeedFragment parentFragment;

		public MyPagerAdapter(MainFeedFragment mainFeedFragment, FragmentManager fm) {
			super(fm);

			parentFragment = mainFeedFragment;

			// Titles are read from resources once here; their count fixes the page count at three.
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

		@Override
		public Fragment getItem(int position) {
			// Each page is created on first request and the same instance is returned afterwards;
			// any position outside 0 to 2 yields null.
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
}
