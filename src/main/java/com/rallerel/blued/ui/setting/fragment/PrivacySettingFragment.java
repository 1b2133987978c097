package com.rallerel.blued.ui.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

/**
 * The privacy choices: whether strangers may see the profile and whether they may start a chat.
 * Done returns them ("1" allowed, "0" not) to the opener with RESULT_OK under EXTRA_PRIVACY and EXTRA_CHAT_PRIVACY.
 */
public class PrivacySettingFragment extends BaseFragment implements View.OnClickListener {
    /** Result key: profile visible to strangers. */
    public static final String EXTRA_PRIVACY = "privacy";
    /** Result key: strangers may start a chat. */
    public static final String EXTRA_CHAT_PRIVACY = "chat_privacy";
    /** Result keys of the profile editor's name and signature, read by the system settings page. */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DESCRIPTION = "description";

    public CheckBox profileBox;
    public CheckBox chatBox;
    public Button doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        profileBox = new CheckBox(getActivity());
        profileBox.setText(R.string.setting_privacy_profile);
        profileBox.setChecked(true);
        layout.addView(profileBox);
        chatBox = new CheckBox(getActivity());
        chatBox.setText(R.string.setting_privacy_chat);
        chatBox.setChecked(true);
        layout.addView(chatBox);
        doneButton = new Button(getActivity());
        doneButton.setText(R.string.done);
        doneButton.setOnClickListener(this);
        layout.addView(doneButton);
        return layout;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PRIVACY, profileBox.isChecked() ? "1" : "0");
        data.putExtra(EXTRA_CHAT_PRIVACY, chatBox.isChecked() ? "1" : "0");
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
