package com.rallerel.blued.ui.login_register;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * Sign-in through an outside account. No third-party sign-in SDK is in this build
 * (ThirdPartyConfig), so the page only says so.
 */
public class LoginV1ForThreeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.third_party_login_unavailable);
        setContentView(text);
    }
}
