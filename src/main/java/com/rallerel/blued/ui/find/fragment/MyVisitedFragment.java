package com.rallerel.blued.ui.find.fragment;

import android.support.v4.app.Fragment;

import com.rallerel.blued.fragment.MyVisitedListFragment;

/**
 * AboutMeFragment's second page: the users I visited.
 */
public class MyVisitedFragment extends MyVisitorFragment {
    @Override
    protected Fragment createList() {
        return new MyVisitedListFragment();
    }
}
