package com.rallerel.blued.ui.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.R;

/**
 * The live home's follow page: the followed users on air (LiveFollowLivingListFragment's list),
 * without its own title bar, since the live home's title is above it.
 */
public class LiveListFollowFragment extends LiveFollowLivingListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View header = view.findViewById(R.id.ll_header);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
        return view;
    }
}
