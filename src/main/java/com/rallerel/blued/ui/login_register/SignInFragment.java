/*
 * Shows the entry screen, whose three buttons open the login, phone registration or server address
 * screens through `TerminalActivity`. The root view is inflated once and reused across view
 * recreation. The public `pendingLogin` flag lets other code ask for the login screen: the next
 * `onResume` clears it and opens login once. Back presses go to `DialogUtils.handleBackPress` with
 * the application context.
 */
package com.rallerel.blued.ui.login_register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.ui.setting.fragment.ServerAddressSettingFragment;

import unnamed.AppContext;
import unnamed.DialogUtils;

public class SignInFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private ImageView logoImage;
    private View contentView;
    private Button loginButton;
    private Button registerButton;
    private Button serverButton;

    /**
     * Set from outside this class; `onResume` consumes it.
     */
    public boolean pendingLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // A cached view is detached from its old parent before being returned, because a view can
        // have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sign_in, null);
            initViews();
        } else {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);
        contentView = rootView.findViewById(R.id.ll_content);

        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        serverButton = (Button) rootView.findViewById(R.id.btn_server);
        serverButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingLogin) {
            // Cleared before navigating, so returning to this screen later does not open login a
            // second time.
            pendingLogin = false;
            TerminalActivity.showFragment(context, LoginV1Fragment.class, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            TerminalActivity.showFragment(context, LoginV1Fragment.class, null);
            break;
        case R.id.btn_register:
            TerminalActivity.showFragment(context, RegisterV1ForPhoneFragment.class, null);
            break;
        case R.id.btn_server:
            TerminalActivity.showFragment(getActivity(), ServerAddressSettingFragment.class, null);
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false whatever `handleBackPress` did.
        DialogUtils.handleBackPress(AppContext.get());
        return false;
    }
}
