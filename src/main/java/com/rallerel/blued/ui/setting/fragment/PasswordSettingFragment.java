/*
 * Change-password form built in code with three masked fields and a save button. onClick first
 * checks that the old and new fields are filled and that the repeat field matches. It then calls
 * UserApi.modifyPassword with the signed-in uid. The callback parses the JSON reply. On code 200
 * it stores the new password in UserSession, shows a saved toast and finishes the activity.
 * Otherwise it shows the server's message, or a network error toast when no message came.
 */
package com.rallerel.blued.ui.setting.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import org.json.JSONObject;

import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * Changes the password: the old one, the new one twice. The server checks the old one; a success
 * keeps the new password in the session and closes the page.
 */
public class PasswordSettingFragment extends BaseFragment implements View.OnClickListener {

    public EditText oldEdit;
    public EditText newEdit;
    public EditText repeatEdit;
    public Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        oldEdit = passwordField(layout, R.string.setting_old_password);
        newEdit = passwordField(layout, R.string.setting_new_password);
        repeatEdit = passwordField(layout, R.string.setting_repeat_password);
        saveButton = new Button(getActivity());
        saveButton.setText(R.string.common_save);
        saveButton.setOnClickListener(this);
        layout.addView(saveButton);
        return layout;
    }

    /**
     * Adds a hinted, masked text field to layout and returns it; the order of the calls sets the
     * order on screen.
     */
    private EditText passwordField(LinearLayout layout, int hint) {
        EditText edit = new EditText(getActivity());
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edit);
        return edit;
    }

    @Override
    public void onClick(View v) {
        // These are final so the callback can read them after the request returns.
        final String oldPassword = oldEdit.getText().toString();
        final String newPassword = newEdit.getText().toString();
        // Only the old and new fields are checked for emptiness; an empty repeat field fails the
        // equality check below instead.
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(R.string.fill_all_fields);
            return;
        }
        if (!newPassword.equals(repeatEdit.getText().toString())) {
            ToastUtils.showToast(R.string.setting_passwords_differ);
            return;
        }
        UserApi.modifyPassword(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                // code stays 0 unless the reply parses, so any reply that is not JSON goes to the
                // error branches.
                int code = 0;
                String message = "";
                try {
                    JSONObject root = new JSONObject(response);
                    code = root.optInt("code");
                    // optString with a default keeps message non-null when the key is absent.
                    message = root.optString("message", "");
                } catch (Exception e) {
                    code = 0;
                }
                if (code == 200) {
                    UserSession.setPassword(newPassword);
                    ToastUtils.showToast(R.string.common_saved);
                    // The reply can arrive after the fragment has been detached, and then
                    // getActivity returns null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (StringUtils.isEmpty(message)) {
                    ToastUtils.showToast(R.string.common_net_error);
                } else {
                    // A non-empty message is shown exactly as the server sent it, whatever the
                    // code.
                    ToastUtils.show(message);
                }
            }
        }, UserSession.getUid(), oldPassword, newPassword);
    }
}
