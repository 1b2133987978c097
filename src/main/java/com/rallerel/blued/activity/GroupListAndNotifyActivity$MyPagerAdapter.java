package com.rallerel.blued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.MyGroupListFragment;
import com.rallerel.blued.fragment.MyGroupNotifyFragment;

/**
 * Adapter for the two pages. The page count and titles come from titles, so the only positions are
 * 0 and 1.
 */
public class GroupListAndNotifyActivity$MyPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public MyGroupListFragment listFragment;
    public MyGroupNotifyFragment notifyFragment;

    final GroupListAndNotifyActivity activity;

    public GroupListAndNotifyActivity$MyPagerAdapter(GroupListAndNotifyActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        titles = new String[]{
            activity.getResources().getString(R.string.mygroup_list),
            activity.getResources().getString(R.string.group_notification)};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Caches each fragment on first request so the activity can forward results to it.
     * FragmentPagerAdapter calls this only when the manager does not already hold the fragment, so
     * after a restore these fields can stay null.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if (listFragment == null) {
                    listFragment = new MyGroupListFragment();
                }
                fragment = listFragment;
                break;
            case 1:
                if (notifyFragment == null) {
                    notifyFragment = new MyGroupNotifyFragment();
                }
                fragment = notifyFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

}
