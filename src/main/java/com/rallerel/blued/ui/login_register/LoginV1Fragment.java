/*
 * Collects an account and a password and sends them to the login request, with a loading dialog
 * shown until the callback reports the request done. The AccountForm defined here is the bridge
 * handed to LoginV1Callback: it reads the fields live, gives the host activity, and closes the
 * loading dialog. The root view is inflated once and reused; it is detached from its old parent
 * when the fragment's view is created again.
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
 * Login with an account (email or phone number) and a password; a success stores the session and
 * opens the main screen.
 */
public class LoginV1Fragment extends BaseFragment implements View.OnClickListener {

    /** What the login callback needs from the page that sent the request. */
    public interface AccountForm {
        String getAccount();

        String getPassword();

        Activity getHostActivity();

        void onRequestDone();
    }

    private View rootView;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Dialog loadingDialog;

    private final AccountForm form = new AccountForm() {
        @Override
        public String getAccount() {
            return accountEdit.getText().toString().trim();
        }

        @Override
        public String getPassword() {
            // Unlike the account, the password is not trimmed, so leading or trailing spaces are
            // part of it.
            return passwordEdit.getText().toString();
        }

        @Override
        public Activity getHostActivity() {
            // This may be null when the fragment is no longer attached to an activity.
            return getActivity();
        }

        @Override
        public void onRequestDone() {
            DialogUtils.dismissDialog(loadingDialog);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse keeps typed text across view re-creation. A reused view still attached to an old
        // parent must be removed from it before being returned, or adding it again fails.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_v1, null);
            accountEdit = (EditText) rootView.findViewById(R.id.et_account);
            passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
            rootView.findViewById(R.id.btn_login).setOnClickListener(this);
            rootView.findViewById(R.id.btn_left).setOnClickListener(this);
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
        } else if (id == R.id.btn_login) {
            // Both fields must be non-empty before the loading dialog opens. A whitespace-only
            // account is already empty after trimming.
            if (StringUtils.isEmpty(form.getAccount()) || StringUtils.isEmpty(form.getPassword())) {
                ToastUtils.showToast(R.string.noempty);
                return;
            }
            DialogUtils.showDialog(loadingDialog);
            AccountRequests.login(new LoginV1Callback(form), form.getAccount(), form.getPassword());
        }
    }
}
