/*
 * Two check boxes for message sound and vibration, each bound to SettingsPrefs under the key SOUND
 * or VIBRATE. option builds a box that starts from the stored value and writes each toggle back at
 * once, so the page has no save button.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.SettingsPrefs;

/**
 * Message reminders: sound and vibration for new messages, kept on the device.
 */
public class RemindSettingFragment extends BaseFragment {
    /**
     * Keys passed to the SettingsPrefs remind calls; any other reader of these settings has to use
     * the same strings.
     */
    public static final String SOUND = "sound";
    public static final String VIBRATE = "vibrate";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(option(SOUND, R.string.setting_remind_sound));
        layout.addView(option(VIBRATE, R.string.setting_remind_vibrate));
        return layout;
    }

    /**
     * key is final so the listener can capture it. The listener is added after setChecked, so the
     * starting state is not written back.
     */
    private CheckBox option(final String key, int text) {
        CheckBox box = new CheckBox(getActivity());
        box.setText(text);
        box.setChecked(SettingsPrefs.isRemindEnabled(key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.setRemindEnabled(key, isChecked);
            }
        });
        return box;
    }
}
