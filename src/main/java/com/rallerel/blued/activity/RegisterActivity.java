/*
 * Collects email, password and nickname for a new account, together with a terms checkbox and two
 * tappable text links. onCreate binds the fields, creates a loading dialog and attaches LinkSpan
 * to the tail of each link text. The next button checks the fields and the terms flag, then asks
 * UserApi.checkEmailAndName to validate email and nickname, with RegisterCallback handling the
 * reply. onNewIntent replaces extras, which the callback and span classes read through the static
 * accessors together with the fields.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.LinkSpan;
import unnamed.RegisterCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Dialog loadingDialog;

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText nicknameEdit;

    private TextView loginLink;
    private TextView termsLink;

    private Button acceptTermsButton;
    private Button backButton;
    private Button nextButton;

    /**
     * Flipped on each tap of the terms button; next only sends its request while this is false.
     */
    private boolean termsAccepted;
    /**
     * Starts empty and is replaced by the extras of any intent that reaches this activity through
     * onNewIntent.
     */
    private Bundle extras=new Bundle();


    private String simpleName;
    public  static  String EMAIL_KEY="email";
    public  static  String NAME_KEY="name";
    public  static  String PASSWORD_KEY="password";
    public  static String NEW_PIC_URL_KEY="newPicUrl";
    public  static String HEIGHT_KEY="height";
    public  static String WEIGHT_KEY="weight";
    public  static String ROLE_KEY="role";
    public  static String BIRTHDAY_KEY="birthday";

    public ResponseCallback<String>registerCallback=new RegisterCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        simpleName=RegisterActivity.class.getSimpleName();

        emailEdit = (EditText) findViewById(R.id.et_useremail);
        passwordEdit = (EditText) findViewById(R.id.et_userpwd);
        nicknameEdit = (EditText) findViewById(R.id.et_usernickname);

        loginLink = (TextView) findViewById(R.id.tv_login);
        termsLink = (TextView) findViewById(R.id.tv_terms);
        acceptTermsButton = (Button) findViewById(R.id.bt_acceptterm);
        backButton = (Button) findViewById(R.id.bt_back);
        nextButton = (Button) findViewById(R.id.bt_next_register);

        loadingDialog = DialogUtils.createLoadingDialog(this);

        acceptTermsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        SpannableString ss = new SpannableString("接受blued用户条款");
        // The link span runs from index 2 to the end, so the first two characters stay plain text.
        ss.setSpan(new LinkSpan(this, this), 2, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsLink.setText(ss);
        // LinkMovementMethod is what passes taps on the span to LinkSpan; without it the text
        // would not react.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableString ssLogin = new SpannableString("已经注册账户？那就点这登录");
        // Here the span starts at index 7, leaving the first seven characters as plain text.
        ssLogin.setSpan(new LinkSpan(this, this), 7, ssLogin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        loginLink.setText(ssLogin);
        loginLink.setMovementMethod(LinkMovementMethod.getInstance());

    }


 

    @Override
      protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent carries no extras, getExtras returns null and so does
        // getExtras(activity) afterwards.
        extras = intent.getExtras();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_next_register:
                // Each field counts as filled when StringUtils.isEmpty rejects it; leading and
                // trailing spaces are not trimmed.
                if (StringUtils.isEmpty(emailEdit.getText().toString())
                        || StringUtils.isEmpty(passwordEdit.getText().toString())
                        || StringUtils.isEmpty(nicknameEdit.getText().toString())) {
                    ToastUtils.showMessageRes(R.string.termbad);
                    return;
                }
                // With termsAccepted true the register_agreement message is shown and no request
                // is made; with it false the email and nickname go to the server check.
                if (termsAccepted) {
                    ToastUtils.showMessageRes(R.string.register_agreement);
                    return;
                } else {
                    UserApi.checkEmailAndName(registerCallback, emailEdit.getText().toString(),
                            nicknameEdit.getText().toString());
                }
                break;
            case R.id.bt_acceptterm:
                // The first tap sets form_check and termsAccepted to true; the next tap sets
                // form_checked and false.
                if (!termsAccepted){
                    acceptTermsButton.setBackgroundResource(R.drawable.form_check);
                    termsAccepted=true;
                }else{
                    acceptTermsButton.setBackgroundResource(R.drawable.form_checked);
                    termsAccepted=false;
                }
                break;
        }
    }


    // Accessors used by the span and callback classes
    public static Dialog getLoadingDialog(RegisterActivity activity) {
        return activity.loadingDialog;
    }

    public static String getSimpleName(RegisterActivity activity) {
        return activity.simpleName;
    }

    public static EditText getEmailEdit(RegisterActivity activity) {
        return activity.emailEdit;
    }

    public static EditText getNicknameEdit(RegisterActivity activity) {
        return activity.nicknameEdit;
    }

    public static EditText getPasswordEdit(RegisterActivity activity) {
        return activity.passwordEdit;
    }

    public static Bundle getExtras(RegisterActivity activity) {
        return activity.extras;
    }
}
