/*
 * Collects a nickname and registers with the email and password passed in the fragment arguments,
 * showing a loading dialog until the callback reports the request done. Its AccountForm hands
 * LoginV1Callback those stored values rather than field contents, so the sign-in that follows uses
 * the first step's credentials. The root view is built once and reused; it is detached from its
 * old parent when the view is created again.
 */
package com.rallerel.blued.ui.login_register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;

import unnamed.DialogUtils;
import unnamed.LoginV1Callback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UiHelper;
import unnamed.UserApi;

/**
 * Second step of the email registration: the email and password of the first step with a nickname.
 * The server answers like a login, so a success signs in and opens the main screen.
 */
public class RegisterV1ForEmail2Fragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText nameEdit;
    private Dialog loadingDialog;
    /**
     * These stay empty until read from the arguments; with no arguments, both are sent empty.
     */
    private String email = "";
    private String password = "";

    private final LoginV1Fragment.AccountForm form = new LoginV1Fragment.AccountForm() {
        @Override
        public String getAccount() {
            return email;
        }

        @Override
        public String getPassword() {
            return password;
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
            // Arguments are read only on the first view creation, together with the layout.
            Bundle args = getArguments();
            if (args != null) {
                email = args.getString(UiHelper.KEY_EMAIL, "");
                password = args.getString(UiHelper.KEY_PASSWORD, "");
            }
            rootView = inflater.inflate(R.layout.fragment_register_v1_email_second, null);
            ((TextView) rootView.findViewById(R.id.tv_email)).setText(email);
            nameEdit = (EditText) rootView.findViewById(R.id.et_name);
            rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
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
        } else if (id == R.id.btn_submit) {
            String name = nameEdit.getText().toString().trim();
            // Only the nickname is checked here; the email and password are sent as received.
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showToast(R.string.fill_all_fields);
                return;
            }
            DialogUtils.showDialog(loadingDialog);
            // The four trailing fields are sent as empty strings.
            UserApi.register(new LoginV1Callback(form), email, name, password, "", "", "", "");
        }
    }
}
