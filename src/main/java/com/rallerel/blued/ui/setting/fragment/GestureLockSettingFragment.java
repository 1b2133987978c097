/*
 * Settings page for a gesture lock that already exists, built in code as a vertical column of a
 * check box and two buttons. The check box writes the enabled flag to SettingsPrefs on every
 * toggle, with no save step. The change button opens LockPatternCreateFragment in a
 * TerminalActivity page and closes this one. The remove button replaces the stored pattern, turns
 * the lock off and closes the page.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.SettingsPrefs;

/**
 * The gesture lock once a pattern exists: turn it on or off, draw a new pattern, or remove it.
 */
public class GestureLockSettingFragment extends BaseFragment implements View.OnClickListener {

    public CheckBox enabledBox;
    public Button changeButton;
    public Button removeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        enabledBox = new CheckBox(getActivity());
        enabledBox.setText(R.string.setting_gesture_lock);
        // The box starts from the stored flag, and the listener is attached after setChecked, so
        // this starting value is not written back.
        enabledBox.setChecked(SettingsPrefs.isGestureLockEnabled());
        enabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.setGestureLockEnabled(isChecked);
            }
        });
        layout.addView(enabledBox);
        changeButton = new Button(getActivity());
        changeButton.setText(R.string.lock_pattern_change);
        changeButton.setOnClickListener(this);
        layout.addView(changeButton);
        removeButton = new Button(getActivity());
        removeButton.setText(R.string.lock_pattern_remove);
        removeButton.setOnClickListener(this);
        layout.addView(removeButton);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by identity against the fields set
        // in onCreateView.
        if (v == changeButton) {
            TerminalActivity.showFragment(getActivity(), LockPatternCreateFragment.class, null);
            // This page closes as the create page opens, so finishing the create page does not
            // return here.
            getActivity().finish();
        } else if (v == removeButton) {
            SettingsPrefs.setGesturePassword("");
            // The flag is cleared as well, so the lock is off once the stored pattern has been
            // replaced.
            SettingsPrefs.setGestureLockEnabled(false);
            getActivity().finish();
        }
    }
}
