/*
 * Hosts three swipeable tabs for nearby, time and hot users under a tab strip, with a filter
 * button and a search menu in the title bar. The pager adapter creates each child fragment on
 * first demand, records it in a static per-tab stack through pushFragment, and later returns the
 * top of that stack. The fragment manager, the tab stacks, tabIndex and pageName are static, so
 * all instances share them, and onCreateView must run before the pager adapter is built because
 * the adapter reads this fragment's context for its titles. A filter result applies the new
 * filters to all three child fragments and refreshes only the one at currentIndex.
 */
package com.rallerel.blued.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.FindSelectedActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.customview.PagerSlidingTabStrip;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import java.util.HashMap;
import java.util.Stack;

import unnamed.PopupMenuHelper;
import unnamed.PopupMenuType;
import unnamed.FindPageChangeListener;
import unnamed.FindMenuItemListener;
import unnamed.AppUtils;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    private String tag = FindFragment.class.getSimpleName();
    /**
     * Static tab position used to choose next or previous page in showChildPages and passed to the
     * search menu; nothing here changes it.
     */
    public static int tabIndex = 0;
    public static String pageName = "";

    private View rootView;
    /**
     * Order must match the pager titles: position 0 is nearby, 1 is time, 2 is hot.
     */
    static String[] tabKeys = {"tab_find_nearby", "tab_find_time", "tab_find_hot"};
    /**
     * Taken from MainActivity when the view is built; pushFragment uses it.
     */
    private static FragmentManager fragmentManager;
    static HashMap<String, Stack<Fragment>> tabStacks;
    /**
     * Holds the tag passed to the most recent pushFragment call.
     */
    private static String currentTab;
    private View titleBar;
    private TextView leftTitle;
    private TextView rightTitle;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MyPagerAdapter pagerAdapter;

    private boolean firstTime = true;
    /**
     * Pager position used to pick the child that refreshes after a filter change; kept up to date
     * from outside through setCurrentIndex.
     */
    private int currentIndex = 0;
    private Handler handler = new Handler();
    Context context;
    /**
     * Counts pushFragment calls on this instance; only calls after the first may add to the back
     * stack.
     */
    private int transactionCount = 0;

    // 供页面切换监听器访问当前页序号
    public static int getCurrentIndex(FindFragment fragment) {
        return fragment.currentIndex;
    }

    public static void setCurrentIndex(FindFragment fragment, int currentIndex) {
        fragment.currentIndex = currentIndex;
    }

    @Override
    public void onResume() {
        super.currentPageName = pageName;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.currentPageName = pageName;
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set before anything else because MyPagerAdapter's constructor reads owner.context for
        // its titles.
        context = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_find, container, false);
            // The cast needs the host to be MainActivity, or it throws ClassCastException.
            fragmentManager = ((MainActivity) context).getSupportFragmentManager();
            // Each key from tabKeys gets an empty stack; getItem fills it on first demand and
            // pushFragment looks up the stack by key.
            tabStacks = new HashMap<String, Stack<Fragment>>();
            tabStacks.put("tab_find_nearby", new Stack<Fragment>());
            tabStacks.put("tab_find_time", new Stack<Fragment>());
            tabStacks.put("tab_find_hot", new Stack<Fragment>());
            titleBar = rootView.findViewById(R.id.title);
            leftTitle = (TextView) rootView.findViewById(R.id.left_title);
            rightTitle = (TextView) rootView.findViewById(R.id.right_title);
            // The filter icon follows the stored filter flag and is set again in onActivityResult
            // after the filter screen closes.
            if (AppUtils.isFilterOn()) {
                leftTitle.setBackgroundResource(R.drawable.filter_on);
            } else {
                leftTitle.setBackgroundResource(R.drawable.filter_off);
            }
            leftTitle.setOnClickListener(this);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setBackgroundResource(R.drawable.more);
            rightTitle.setOnClickListener(this);

            tabStrip = (PagerSlidingTabStrip) rootView
                    .findViewById(R.id.main_find_switch_topbar);
            // pageChangeListener is a field initializer, so it is already set when the view is
            // built even though it is declared further down.
            tabStrip.setOnPageChangeListener(pageChangeListener);
            viewPager = (ViewPager) rootView.findViewById(R.id.main_find_viewpager);
            pagerAdapter = new MyPagerAdapter(this, getActivity().getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Page transformers are applied only from API level 11; older devices swipe without
            // the zoom effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            }
            tabStrip.setViewPager(viewPager);
        } else {
            // A replaced tab's view was already taken out of its container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Sets the static page name on each call, so every instance reports the name given to the
     * newest one.
     */
    public static FindFragment getInstance(String pageName) {
        FindFragment fragment = new FindFragment();
        FindFragment.pageName = pageName;
        return fragment;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new FindPageChangeListener(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_title:
                // Request code 10 links this screen to the filter branch in onActivityResult.
                startActivityForResult(new Intent(getActivity(), FindSelectedActivity.class),
                        10);
                break;
            case R.id.right_title:
                PopupMenuHelper.show(getActivity(), PopupMenuType.search, titleBar,
                        new FindMenuItemListener(this), tabIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result code, so the icon matches the stored filter even when the filter
        // screen was cancelled.
        switch (requestCode) {
            case 10:
                if (AppUtils.isFilterOn()) {
                    leftTitle.setBackgroundResource(R.drawable.filter_on);
                } else {
                    leftTitle.setBackgroundResource(R.drawable.filter_off);
                }
                break;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    FindNearbyFragment findNearbyFragment = FindNearbyFragment
                            .getInstance(FindNearbyFragment.class.getSimpleName());
                    // Each child is given the new filters, with its loading flag cleared first so
                    // its next load is not skipped.
                    findNearbyFragment.isLoading = false;
                    findNearbyFragment.initUserFilters();

                    FindTimeFragment findTimeFragment = FindTimeFragment
                            .getInstance(FindTimeFragment.class.getSimpleName());
                    findTimeFragment.isLoading = false;
                    findTimeFragment.initUserFilters();

                    FindHotFragment findHotFragment = FindHotFragment.getInstance(FindHotFragment.class
                            .getSimpleName());
                    findHotFragment.isLoading = false;
                    findHotFragment.initUserFilters();

                    // Example: with currentIndex 2 only the hot tab refreshes now; the other two
                    // only have their filters updated.
                    switch (currentIndex) {
                        case 0:
                            findNearbyFragment.refresh();
                            break;
                        case 1:
                            findTimeFragment.refresh();
                            break;
                        case 2:
                            findHotFragment.refresh();
                            break;

                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The tab's stack records the fragment. The first transaction stays off the back stack and
     * every later one that holds an operation goes on it.
     */
    public final void pushFragment(String tag, Fragment fragment) {
        // The transaction gets no add or replace step here; it is committed and then run at once
        // with executePendingTransactions.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // tag must be one of the keys put into tabStacks, or get returns null and push throws.
        tabStacks.get(tag).push(fragment);
        if (transactionCount > 0 && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.addToBackStack(null);
        }
        transactionCount++;
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
        currentTab = tag;
    }

    public static void showChildPages() {
        // tabIndex 0 moves every child whose static listView exists to its next page, 1 moves it
        // to its previous page, and any other value does nothing.
        if (tabIndex == 0 && FindNearbyFragment.listView != null) {
            FindNearbyFragment.showNextPage();
        } else if (tabIndex == 1 && FindNearbyFragment.listView != null) {
            FindNearbyFragment.showPreviousPage();
        }

        if (tabIndex == 0 && FindTimeFragment.listView != null) {
            FindTimeFragment.showNextPage();
        } else if (tabIndex == 1 && FindTimeFragment.listView != null) {
            FindTimeFragment.showPreviousPage();
        }

        if (tabIndex == 0 && FindHotFragment.listView != null) {
            FindHotFragment.showNextPage();
        } else if (tabIndex == 1 && FindHotFragment.listView != null) {
            FindHotFragment.showPreviousPage();
        }
    }

    /**
     * Static nested adapter that keeps an explicit owner reference to reach pushFragment and the
     * context.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        final FindFragment owner;
        private final String[] titles;

        public MyPagerAdapter(FindFragment findFragment, FragmentManager fm) {
			super(fm);
            owner = findFragment;
            // Three titles, in the same order as tabKeys, so getPageTitle and getItem agree for
            // positions 0 to 2.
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
			// Always 3, which keeps positions inside the bounds of tabKeys.
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its fragment manager has no fragment for
			// the position yet.
			Fragment fragment = null;
			String tabKey = FindFragment.tabKeys[position];
			// An empty stack means the tab was never created: a new child is built and recorded;
			// otherwise the fragment on top of the stack is reused.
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
					// Reached only for a key outside the three above; the current tabKeys has
					// none, so it serves as a blank placeholder.
					fragment = new Fragment();
				}
			} else {
				fragment = FindFragment.tabStacks.get(tabKey).lastElement();
			}
			return fragment;
		}
    }
}
