package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;

/**
 * The live home: a pager of the live lists, the hot list (page 0), the tag tabs (page 1) and the
 * lives of the users I follow (page 2, where LiveRecommendFragment's living count turns to).
 */
public class LiveFragment extends Fragment {
    private ViewPager viewPager;

    public static void show(Context context) {
        TerminalActivity.showFragment(context, LiveFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(getActivity());
        viewPager.setId(R.id.vp_live_home);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new LiveRecommendNewFragment() : position == 1 ? new LiveRecommendFragment() : new LiveFollowListFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
