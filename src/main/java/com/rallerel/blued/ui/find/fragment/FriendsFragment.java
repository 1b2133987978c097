/*
 * Fragment that contributes no view of its own: onCreateView returns null, so nothing is drawn for
 * it.
 */
package com.rallerel.blued.ui.find.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.activity.base.BaseFragment;

public class FriendsFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
