/*
 * Collects the group name as the first step of creating a group. Typing goes through
 * GroupNameTextWatcher, and the next-step button sends a non-empty name to checkGroupName, whose
 * result goes to GroupNameCheckCallback. Opening the screen also sets
 * GroupLocationActivity.fromType to FROM_CREATE.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.GroupNameCheckCallback;
import unnamed.GroupNameTextWatcher;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;

public class GroupNameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static and public, so its value of 10 is shared by every instance and can be changed from
	 * any code.
	 */
	public static int nameMaxLength = 10;
	private View titleBar;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button rightTitle;
	private Dialog loadingDialog;
	private String simpleName;
	private EditText nameEdit;
	private TextView wordCount;
	public ResponseCallback<String> checkNameCallback = new GroupNameCheckCallback(this);
	private TextWatcher nameWatcher = new GroupNameTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name_fillin);
		simpleName = GroupNameActivity.class.getSimpleName();
		loadingDialog = DialogUtils.createLoadingDialog(this);
		wordCount = (TextView) findViewById(R.id.tv_word_count);
		nameEdit = (EditText) findViewById(R.id.et_group_name);
		nameEdit.addTextChangedListener(nameWatcher);
		// Puts the cursor after any text already in the field.
		nameEdit.setSelection(nameEdit.length());
		titleBar = findViewById(R.id.title);
		leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (Button) titleBar.findViewById(R.id.right_title);
		centerTitle.setText(R.string.group_name_headline);
		rightTitle.setText(R.string.next_step);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		rightTitle.setTextColor(Color.WHITE);
		leftTitle.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		// Sets a static field on GroupLocationActivity, so FROM_CREATE holds across screens until
		// something sets it again.
		if (getIntent() != null) {
			GroupLocationActivity.fromType = GroupLocationActivity.FROM_CREATE;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			this.finish();
			break;
		case R.id.right_title:
			// An empty name shows a prompt instead of sending a request.
			if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
				UserApi.checkGroupName(checkNameCallback, nameEdit.getText().toString());
			} else {
				ToastUtils.show(R.string.group_name_prompt);
			}
			break;
		default:
			break;
		}
	}
}
