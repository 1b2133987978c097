/*
 * Email-and-password login screen. onResume fills the fields from UserSession, or falls back to
 * values in SharedPreferences when the session holds neither. The login button sends both fields
 * through UserApi.login with LoginCallback once both are non-empty. Two text spans use
 * LoginTextSpan for tappable links, and the static getters expose the private fields to helper
 * classes.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.LoginCallback;
import unnamed.LoginTextSpan;
import unnamed.PrefsConfig;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * 登录页面
 * @see com.rallerel.blued.R.layout.activity_login
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private Button  		backButton			;
	private Button  		loginButton			;
	private EditText 		emailEdit			;
	private EditText 		pwdEdit				;

	private Dialog     		loadingDialog   	;
	private TextView 		disLoginText		;
	private TextView 		registerText		;
	private String 			simpleName			;

	/**
	 * Public and created when the instance is constructed, with this activity passed in, before
	 * onCreate runs.
	 */
	public ResponseCallback<String> callback = new LoginCallback(this);

	public static EditText getEmailEdit(LoginActivity activity) {
		return activity.emailEdit;
	}

	public static EditText getPwdEdit(LoginActivity activity) {
		return activity.pwdEdit;
	}

	public static String getSimpleName(LoginActivity activity) {
		return activity.simpleName;
	}

	public static Dialog getLoadingDialog(LoginActivity activity) {
		return activity.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		simpleName=LoginActivity.class.getSimpleName();

		emailEdit=(EditText)findViewById(R.id.et_loginemail);
		pwdEdit=(EditText)findViewById(R.id.et_loginpwd);

		disLoginText = (TextView) findViewById(R.id.tv_dislogin);
		registerText = (TextView) findViewById(R.id.tv_register);

		loadingDialog = DialogUtils.createLoadingDialog((Context) this);


		backButton = (Button) findViewById(R.id.bt_back_login);
		loginButton = (Button) findViewById(R.id.bt_user_login);
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);


		SpannableString disloginSp=new SpannableString("无法登录？");
		// The span covers the whole text, from index 0 to its length, so the entire phrase is
		// tappable.
		disloginSp.setSpan(new LoginTextSpan(this,this), 
				0, 
				disloginSp.length(), 
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		disLoginText.setText(disloginSp);
		// LinkMovementMethod is what makes the clickable span in the TextView react to taps.
		disLoginText.setMovementMethod(LinkMovementMethod.getInstance());


		SpannableString registerSp=new SpannableString("还没有账户？那就注册一个"); 
		// Starts at index 6, just after the first six characters (the question and its question
		// mark), so only the trailing invitation to register is tappable.
		registerSp.setSpan(new LoginTextSpan(this,this), 	
				6, 
				registerSp.length(), 
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		registerText.setText(registerSp);
		registerText.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Runs on every resume, so returning to this screen overwrites the fields with the session
		// values. An empty session value leaves its field as it was.
		if(!StringUtils.isEmpty(UserSession.getEmail())){
			emailEdit.setText(UserSession.getEmail());
		}
		if(!StringUtils.isEmpty(UserSession.getPassword())){
			pwdEdit.setText(UserSession.getPassword());
		}

		/**
		 * 读取最新用户信息
		 */
		if(StringUtils.isEmpty(UserSession.getEmail()) && StringUtils.isEmpty(UserSession.getPassword())){
			SharedPreferences shared = this.getSharedPreferences(PrefsConfig.PREFS_NAME,Context.MODE_PRIVATE);
			// Missing keys default to "", which the isEmpty checks below treat as absent, so the
			// fields are not cleared.
			String email = shared.getString("email", "");
			String pwd   = shared.getString("pwd", "");
			if(!StringUtils.isEmpty(email)){			
				emailEdit.setText(email);
			}
			if(!StringUtils.isEmpty(pwd)){	
				pwdEdit.setText(pwd);
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back runs DialogUtils.handleBack and then still falls through to super, so the default
		// back handling also happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity receives touches that no view consumed, so tapping outside the input fields
		// hides the soft keyboard.
		DialogUtils.hideSoftKeyboard(LoginActivity.this);
		return super.onTouchEvent(event);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		case R.id.bt_back_login:
			finish();
			break;
		case R.id.bt_user_login:  
			// Both fields must be non-empty, or only the noempty toast is shown.
			if(!StringUtils.isEmpty(emailEdit.getText().toString()) && !StringUtils.isEmpty(pwdEdit.getText().toString())){
				UserApi.login(callback,emailEdit.getText().toString(),pwdEdit.getText().toString());
			}else{
				ToastUtils.showToast(R.string.noempty);
			}
			break;  
		default:  
			break;
		}
	}
}
