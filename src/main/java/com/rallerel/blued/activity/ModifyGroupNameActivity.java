/*
 * Edits a group's name and returns it. onCreate fills the input from NAME_EXTRA, puts the cursor
 * at the end, and attaches a GroupNameTextWatcher and a ClearNameClickListener, both built with
 * this activity; the static getters expose the input and the word-count text. Confirm sends the
 * current input back as RESULT_OK under NAME_EXTRA, and the back arrow finishes without setting a
 * result.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ClearNameClickListener;
import unnamed.GroupNameTextWatcher;

/**
 * 群名字修改
 * 
 */
public class ModifyGroupNameActivity extends BaseActivity implements OnClickListener {

	/**
	 * Public, static and not final: one value shared by every instance and writable from other
	 * classes.
	 */
	public static int maxNameLength = 10;

	private String tag;

	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button confirmButton;

	private TextView wordCountText;

	private EditText nameInput;

	private ImageView clearButton;

	private String groupName;

	/**
	 * Built at construction but attached only in onCreate after setText, so filling in the
	 * starting name does not trigger it.
	 */
	private TextWatcher nameWatcher = new GroupNameTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_group_name);

		tag = ModifyGroupNameActivity.class.getSimpleName();

		wordCountText = (TextView) findViewById(R.id.tv_word_count);
		nameInput = (EditText) findViewById(R.id.et_group_name);
		clearButton = (ImageView) findViewById(R.id.iv_group_name_clear);

		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		confirmButton = (Button) titleView.findViewById(R.id.right_title);

		centerTitle.setText(R.string.group_name_modification);
		confirmButton.setText(R.string.confirm);
		confirmButton.setBackgroundColor(Color.TRANSPARENT);
		confirmButton.setTextColor(Color.WHITE);

		leftTitle.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		groupName = getIntent().getExtras().getString(GroupInfoActivity.NAME_EXTRA);
		nameInput.setText(groupName);
		nameInput.addTextChangedListener(nameWatcher);
		// length() is the text length, so a 6-character name puts the cursor at 6, after the last
		// character.
		nameInput.setSelection(nameInput.length());

		clearButton.setOnClickListener(new ClearNameClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_title:
				finish();
				break;

			case R.id.right_title:
				Intent intent = new Intent();
				// The text is taken as typed; nothing here trims it or checks its length before it
				// is returned.
				groupName = nameInput.getText().toString();
				intent.putExtra(GroupInfoActivity.NAME_EXTRA, groupName);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	public static EditText getNameInput(ModifyGroupNameActivity activity) {
		return activity.nameInput;
	}

	public static TextView getWordCountText(ModifyGroupNameActivity activity) {
		return activity.wordCountText;
	}

}
