/*
 * Shows one centred text view, built in code without a layout, that reads the app name followed by
 * the version name from DialogUtils.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.DialogUtils;

/** About the app: its name and version. */
public class AboutBluedFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        // The app name and the version string are joined with a single space.
        text.setText(getString(R.string.app_name) + " " + DialogUtils.getVersionName());
        return text;
    }
}
