/*
 * Holds a frame in which a list fragment is placed as a child. The frame has a fixed id so the
 * child fragment manager can find it again. createList() chooses the list; this class uses the
 * visitor list, and MyVisitedFragment overrides it for the visited list.
 */
package com.rallerel.blued.ui.find.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.fragment.MyVisitorListFragment;

/**
 * AboutMeFragment's first page: the users who visited me, the personal visitor list shown inside.
 */
public class MyVisitorFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The id lets the child transaction target this frame and lets the check below find a list
        // restored after recreation.
        frame.setId(R.id.fl_about_me_page);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the earlier list into the frame, so
        // a second one is added only when none is found.
        if (getChildFragmentManager().findFragmentById(R.id.fl_about_me_page) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_about_me_page, createList()).commit();
        }
    }

    protected Fragment createList() {
        return new MyVisitorListFragment();
    }
}
