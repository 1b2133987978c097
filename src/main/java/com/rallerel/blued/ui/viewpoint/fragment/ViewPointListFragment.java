/*
 * Hosts two ViewPointSinglePageFragment pages in a ViewPager with a tab indicator that can show a
 * dot: index 0 is the latest list and index 1 the hot list. onInitView inflates the layout into
 * the preload root, registers with the viewpoint tab observer and builds the pages, and onDestroy
 * undoes both registrations. Each time the fragment becomes visible it registers for "feed"
 * home-tab clicks. A selected-tab notification or a "feed" click refreshes whichever page the
 * pager shows at that moment.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.TabTitleTrackIndicatorWithDot;
import com.rallerel.blued.ui.find.observer.ViewpointSelectedTabObserver;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;

import java.util.ArrayList;

public class ViewPointListFragment extends PreloadFragment implements ViewpointSelectedTabObserver.IViewpointSelectedTabObserver, HomeTabClick.TabClickListener {

    private Context context;
    private View rootView;
    /**
     * Only its size is read, by MyAdapter.getCount; initViews fills it with exactly the two pages,
     * so the pager shows two tabs.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList();
    private MyAdapter pagerAdapter;
    private ViewPager viewPager;
    private ViewPointSinglePageFragment latestPage;
    private ViewPointSinglePageFragment hotPage;
    private TabTitleTrackIndicatorWithDot tabIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInitView(View view) {
        this.rootView = view;
        // The inflated layout is added as a child of the root, so the root must be a ViewGroup;
        // findViewById in initViews searches this whole tree.
        view = LayoutInflater.from(this.context).inflate(R.layout.fragment_viewpoint, null);
        ((ViewGroup) this.rootView).addView(view);
        ViewpointSelectedTabObserver.getInstance().register(this);
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration repeats on every visible hint; onDestroy removes it under the same "feed"
        // key.
        if (isVisibleToUser)
            HomeTabClick.register("feed", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HomeTabClick.unregister("feed", this);
        ViewpointSelectedTabObserver.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.main_find_viewpager);
        this.hotPage = new ViewPointSinglePageFragment();
        this.latestPage = new ViewPointSinglePageFragment();
        // Clearing first keeps the list at two entries if initViews runs again on this instance.
        this.fragments.clear();
        this.fragments.add(this.latestPage);
        this.fragments.add(this.hotPage);
        // page type 0 loads hot view points, 1 loads the latest ones
        Bundle hotArgs = new Bundle();
        hotArgs.putInt(ViewPointSinglePageFragment.pageArgKey, 0);
        this.hotPage.setArguments(hotArgs);
        Bundle latestArgs = new Bundle();
        latestArgs.putInt(ViewPointSinglePageFragment.pageArgKey, 1);
        this.latestPage.setArguments(latestArgs);
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        this.pagerAdapter = new MyAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator = (TabTitleTrackIndicatorWithDot) this.rootView.findViewById(R.id.indicator);
        this.tabIndicator.setViewPager(this.viewPager);
    }

    @Override
    public void onTabSelected(String type) {
        onTabClick(type);
    }

    @Override
    public void onTabClick(String type) {
        if ("feed".equals(type)) {
            int currentIndex = this.viewPager.getCurrentItem();
            // Index 0 is latestPage in MyAdapter.getItem; refreshing it also clears the unread
            // count of session 14, as the latest page does itself on pull-down.
            if (currentIndex == 0) {
                this.latestPage.refresh();
                ChatHelperV4.getInstance().clearSessionUnread(14L);
            } else if (currentIndex == 1) {
                this.hotPage.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        // tabIndicator is assigned only in initViews, so it is still null if onResume comes before
        // the view is initialised.
        if (this.tabIndicator != null) this.tabIndicator.refreshDot();
        super.onResume();
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 2 once initViews has run, and 0 before that.
            return ViewPointListFragment.this.fragments.size();
        }

        @Override
        public Fragment getItem(int idx) {
            switch (idx) {
                case 0:
                    return ViewPointListFragment.this.latestPage;
                case 1:
                    return ViewPointListFragment.this.hotPage;
                default:
                    // Positions other than 0 and 1 have no page; with a count of 2 the pager does
                    // not ask for them.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int idx) {
            String[] titles = {ViewPointListFragment.this.context.getResources().getString(R.string.latest), ViewPointListFragment.this.context.getResources().getString(R.string.hot_feed)};
            // Indices past the end fall back to the last title, so index 2 yields the hot_feed
            // string.
            if (idx < titles.length) return titles[idx];
            return titles[titles.length - 1];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
