/*
 * Changes the account password. The tick in the title bar checks the three inputs locally and,
 * when they pass, sends the session uid with the old and new password through
 * UserApi.modifyPassword, whose reply goes to a PasswordModifyCallback built with this activity.
 * The public static getters expose the log tag, loading dialog and three inputs of a given
 * instance to other classes. The back arrow just finishes.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.PasswordModifyCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * 密码设置
 * 
 */
public class MinePasswordActivity extends BaseActivity implements OnClickListener {

	private String tag;

	private View titleView;

	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;

	/** 原密码输入框 */
	private EditText originalPwdInput;

	/** 新密码输入框 */
	private EditText newPwdInput;

	/** 确认密码输入框 */
	private EditText confirmPwdInput;

	/**
	 * Created in onCreate but never shown or dismissed in this class; other classes reach it
	 * through getLoadingDialog.
	 */
	private Dialog loadingDialog;

	public static String getLogTag(MinePasswordActivity activity) {
		return activity.tag;
	}

	public static Dialog getLoadingDialog(MinePasswordActivity activity) {
		return activity.loadingDialog;
	}

	public static EditText getOriginalPwdInput(MinePasswordActivity activity) {
		return activity.originalPwdInput;
	}

	public static EditText getNewPwdInput(MinePasswordActivity activity) {
		return activity.newPwdInput;
	}

	public static EditText getConfirmPwdInput(MinePasswordActivity activity) {
		return activity.confirmPwdInput;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_password);

		tag = MinePasswordActivity.class.getSimpleName();

		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);

		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.account_password);
		rightTitle.setBackgroundResource(R.drawable.icon_tick);
		rightTitle.setOnClickListener(this);

		originalPwdInput = (EditText) findViewById(R.id.et_original_pwd);
		newPwdInput = (EditText) findViewById(R.id.et_modify_pwd);
		confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);

		loadingDialog = DialogUtils.createLoadingDialog(MinePasswordActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;

			case R.id.right_title:
				// Checks run in order and the first failure shows its toast and stops: any empty
				// field, then an old password unlike the one stored in UserSession, then new and
				// confirm inputs that differ. Example: a correct old password with new and confirm
				// differing by one character gives the third message.
				if (StringUtils.isEmpty(originalPwdInput.getText().toString()) || StringUtils.isEmpty(newPwdInput.getText().toString())
						|| StringUtils.isEmpty(confirmPwdInput.getText().toString())) {
					Toast.makeText(MinePasswordActivity.this, R.string.pwd_errorone, Toast.LENGTH_LONG).show();
					break;
				} else if (!originalPwdInput.getText().toString().equals(UserSession.getPassword())) {
					Toast.makeText(MinePasswordActivity.this, R.string.pwd_errortwo, Toast.LENGTH_LONG).show();
					break;
				} else if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
					Toast.makeText(MinePasswordActivity.this, R.string.pwd_errorthree, Toast.LENGTH_LONG).show();
					break;
				}

				String oldPwd = originalPwdInput.getText().toString();
				// The confirm text is sent as the new password; after the check above it equals
				// the new input.
				String pwd = confirmPwdInput.getText().toString();
				UserApi.modifyPassword(passwordCallback, UserSession.getUid(), oldPwd, pwd);
				break;

			default:
				break;
		}

	}

	/**
	 * Initialised at construction, before onCreate, so the callback holds the activity before any
	 * of its views exist.
	 */
	public ResponseCallback<String> passwordCallback = new PasswordModifyCallback(this);
}
