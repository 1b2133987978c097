package com.rallerel.blued.ui.find.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

/**
 * Fixed two-page adapter. Positions 0 and 1 map to AboutMeFragment's visitor and visited
 * fragments.
 */
public class AboutMeFragment$MyAdapter extends FragmentPagerAdapter {

    final AboutMeFragment fragment;

    private String[] tabTitles;

    public AboutMeFragment$MyAdapter(AboutMeFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        // Reads fragment.context, so it must be built after onCreateView has set it.
        tabTitles = new String[]{fragment.context.getResources().getString(R.string.find_about_visitor_title), fragment.context.getResources().getString(R.string.find_about_visited_title)};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 or 1 returns null. getCount keeps the pager within that range.
        BaseFragment fg = null;
        switch (position) {
            case 0:

                fg = fragment.visitorFragment;
                break;
            case 1:

                fg = fragment.visitedFragment;
                break;
        }
        return fg;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }

}
