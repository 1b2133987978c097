/*
 * Collects a phone number, a nickname and a password and registers with them, showing a loading
 * dialog until the callback reports the request done. Its AccountForm reads the phone and password
 * fields live and is handed to LoginV1Callback, which treats the answer as a login. The root view
 * is inflated once and reused; it is detached from its old parent when the view is created again.
 */
package com.rallerel.blued.ui.login_register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.AccountRequests;
import unnamed.DialogUtils;
import unnamed.LoginV1Callback;
import unnamed.StringUtils;
import unnamed.ToastUtils;

/**
 * Registration with a phone number as the account, a nickname and a password. The server answers
 * like a login, so a success signs in and opens the main screen.
 */
public class RegisterV1ForPhoneFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText passwordEdit;
    private Dialog loadingDialog;

    private final LoginV1Fragment.AccountForm form = new LoginV1Fragment.AccountForm() {
        @Override
        public String getAccount() {
            // The phone number is only trimmed here; it is not checked for digits or length.
            return phoneEdit.getText().toString().trim();
        }

        @Override
        public String getPassword() {
            // The password is sent untrimmed, as on the login page.
            return passwordEdit.getText().toString();
        }

        @Override
        public Activity getHostActivity() {
            return getActivity();
        }

        @Override
        public void onRequestDone() {
            DialogUtils.dismissDialog(loadingDialog);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register_v1_phone, null);
            phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
            nameEdit = (EditText) rootView.findViewById(R.id.et_name);
            passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
            rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
            rootView.findViewById(R.id.btn_left).setOnClickListener(this);
            // The dialog is created with the first view and kept with it, so every submit reuses
            // one dialog.
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.btn_submit) {
            String name = nameEdit.getText().toString().trim();
            // All three fields must be non-empty. The nickname is trimmed before the check and
            // sent trimmed.
            if (StringUtils.isEmpty(form.getAccount()) || StringUtils.isEmpty(name)
                    || StringUtils.isEmpty(form.getPassword())) {
                ToastUtils.showToast(R.string.fill_all_fields);
                return;
            }
            DialogUtils.showDialog(loadingDialog);
            AccountRequests.registerByPhone(new LoginV1Callback(form), form.getAccount(), name, form.getPassword());
        }
    }
}
