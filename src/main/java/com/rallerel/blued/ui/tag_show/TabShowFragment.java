/*
 * Shows a tag's page with three swipeable tabs: users, groups and topic feeds for that tag. show
 * packs the tag id and text into arguments and opens this fragment in TerminalActivity. On first
 * view creation the order matters. initTitle reads tagStr and tagId from the arguments, initData
 * builds the three child fragments from those fields, and initView attaches an adapter that serves
 * them by position and binds the tab indicator to the pager. The inflated view is kept and reused
 * on later view creation.
 */
package com.rallerel.blued.ui.tag_show;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.TabPageIndicator;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;

public class TabShowFragment extends BaseFragment {
	/**
	 * Static and mutable, so it is shared by every instance; initData resets it to 3, and the
	 * adapter's page count reads it, so it must match the fragment array size and the three switch
	 * cases.
	 */
	public static int NUM_ITEMS = 3;


	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private CommonTopTitleNoTrans title;

	private TagUserFragment mDistanceFragment;
	private TagGroupFragment mTabGroupFragment;
	private TopicFeedsListFragment mTabFeedFragment;

	private View contentView;
	private Context mContext;
	private Fragment[] mFragments;
	/**
	 * Filled from the arguments in initTitle; both stay null when no arguments are given.
	 */
	public String tagStr;
	public String tagId;

	public static String TAGSTR = "TAG";
	public static String TAGID = "TAGID";

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mContext = getActivity();
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_tab_show, container, false);
			// initTitle must run before initData, because initData reads the tagStr and tagId that
			// initTitle loads.
			initTitle();
			initData();
			initView();
		} else {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
		}
		return contentView;
	}

	public static void show(Context context, String tagId, String tagStr) {
		Bundle bundle=new Bundle();
		bundle.putString(TAGID,tagId);
		bundle.putString(TAGSTR,tagStr);
		TerminalActivity.showFragment(context, TabShowFragment.class,bundle);
	}

	private void initData(){
		NUM_ITEMS=3;

		Bundle mBundle=new Bundle();
		// The user tab receives the tag id, stored under TagUserFragment.TAGSTR, while the group
		// and feed tabs receive the tag text.
		mBundle.putString(TagUserFragment.TAGSTR,tagId);
		mDistanceFragment=new TagUserFragment();
		mDistanceFragment.setArguments(mBundle);

		Bundle mBundle2=new Bundle();
		mBundle2.putString(TagGroupFragment.TAGSTR,tagStr);
		mTabGroupFragment=new TagGroupFragment();
		mTabGroupFragment.setArguments(mBundle2);


		Bundle mBundle3=new Bundle();
		mBundle3.putString("topic", tagStr);
		// The feed list gets the topic text and a flag to hide its own title, since this page
		// already shows one.
		mBundle3.putBoolean("if_hide_title", true);
		mTabFeedFragment=new TopicFeedsListFragment();
		mTabFeedFragment.setArguments(mBundle3);

		mFragments=new Fragment[NUM_ITEMS];
		mFragments[0]=mDistanceFragment;
		mFragments[1]=mTabGroupFragment;
		mFragments[2]=mTabFeedFragment;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		this.mViewPager = (ViewPager) contentView.findViewById(R.id.main_find_viewpager);
		// The child fragment manager is used because the pages are nested inside this fragment.
		MyAdapter mAdapter = new MyAdapter(this.getChildFragmentManager());
		this.mViewPager.setAdapter(mAdapter);
	
		// An offscreen limit of 2 keeps all three pages alive from any position; on tab 0, for
		// example, tabs 1 and 2 both stay loaded.
		mViewPager.setOffscreenPageLimit(2);
		this.mIndicator = (TabPageIndicator) contentView.findViewById(
				R.id.indicator);

		// Bound after the adapter is set, so the indicator can read page titles and the page
		// count.
		this.mIndicator.setViewPager(mViewPager);
	}

	private void initTitle(){
		title = (CommonTopTitleNoTrans) contentView.findViewById(R.id.top_title);
		title.hideRight();
		title.setCenterText("");
		title.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Bundle bundle=getArguments();
		// Without arguments the title stays empty and the divider stays visible.
		if(bundle!=null){
			tagStr=bundle.getString(TAGSTR);
			tagId=bundle.getString(TAGID);
			if(!TextUtils.isEmpty(tagStr)){
				title.setCenterText(tagStr);
			}
			title.hideDivider();
		}

	}

 public class MyAdapter extends FragmentPagerAdapter {
	 /**
	  * Titles are built when the adapter is created, using the mContext set in onCreateView; their
	  * order matches the getItem positions 0 to 2.
	  */
	 private String[] TITLES = {mContext.getResources().getString(R.string.common_main_find), mContext.getResources().getString(R.string.group_lists),
			 mContext.getResources().getString(R.string.topic)};
	
	 public MyAdapter(FragmentManager fm) {
		 	super(fm);
	 }
	
	 @Override
	 public CharSequence getPageTitle(int position) {
		 return TITLES[position];
	 }
	
	 @Override
	 public int getCount() {
		 return NUM_ITEMS;
	 }
	
	 @Override
	 public Fragment getItem(int position) {
	  // Positions outside 0 to 2 return null; getCount keeps positions in range while NUM_ITEMS
	  // stays 3.
	  Fragment fragment = null;
	  switch (position) {
	   case 0:
	    fragment=mDistanceFragment;
	    break;
	   case 1:
	    fragment=mTabGroupFragment;
	    break;
	   case 2:
	    fragment=mTabFeedFragment;
	    break;
	  }
	  return fragment;
	 }

	 @Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
		 // Delegates to FragmentPagerAdapter, which detaches the page fragment rather than
		 // removing it.
		 super.destroyItem(container, position, object);
	 }
 }
}
