/*
 * A general text-editing screen: the caller passes the initial text, a hint, a title and a maximum
 * count as intent extras, and gets the edited text back. The extras are read before the layout is
 * set, and then the views are filled from them. The tick on the right title returns the text under
 * EXTRA_STRING_EDIT with RESULT_OK. The left title and the back key both finish without setting a
 * result. A WordCountTextWatcher constructed with this activity is attached to the edit box, and
 * static accessors expose the edit box, the count view and the maximum.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.StringUtils;
import unnamed.WordCountTextWatcher;

public class CommonWriteTextActivity extends BaseActivity implements View.OnClickListener {
	private View titleView;
	private TextView centerTitle;
	private TextView leftTitle;
	private TextView rightTitle;
	private EditText editText = null;
	private TextView wordCountView = null;
	/**
	 * Stays 0 when the intent carries no EXTRA_MAX_COUNT extra.
	 */
	private int maxCount = 0;
	private String initialText;
	private String hint;
	private String centerTitleText;
	/**
	 * Intent extra keys shared with callers; CommonTestActivity reads the returned text under
	 * EXTRA_STRING_EDIT.
	 */
	public static String EXTRA_MAX_COUNT = "max_count";
	public static String EXTRA_STRING_EDIT = "string_edit";
	public static String EXTRA_STRING_EDIT_HINT = "string_edit_hint";
	public static String EXTRA_STRING_CENTER = "string_center";
	private TextWatcher textWatcher = new WordCountTextWatcher(this);

	public static EditText getEditText(CommonWriteTextActivity activity) {
		return activity.editText;
	}

	public static TextView getWordCountView(CommonWriteTextActivity activity) {
		return activity.wordCountView;
	}

	public static int getMaxCount(CommonWriteTextActivity activity) {
		return activity.maxCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null){
			maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
			initialText = getIntent().getStringExtra(EXTRA_STRING_EDIT);
			hint  = getIntent().getStringExtra(EXTRA_STRING_EDIT_HINT);
			centerTitleText = getIntent().getStringExtra(EXTRA_STRING_CENTER);
		}
		setContentView(R.layout.activity_common_write);
		titleView = findViewById(R.id.title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		// A title extra that is absent or empty falls back to the default title string.
		if(StringUtils.isEmpty(centerTitleText)){
			centerTitle.setText(getResources().getString(R.string.biao_write_title));
		}else{
			centerTitle.setText(centerTitleText);
		}
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		leftTitle.setOnClickListener(this);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		rightTitle.setBackgroundResource(R.drawable.icon_tick);
		rightTitle.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.write_et);
		editText.addTextChangedListener(textWatcher);
		// Assigned before the initial text is set below. setText notifies the watcher added above,
		// so the count view already exists by then.
		wordCountView = (TextView) findViewById(R.id.write_num);
		if(!StringUtils.isEmpty(hint)){
			editText.setHint(hint);
		}
		if(!StringUtils.isEmpty(initialText)){
			editText.setText(initialText);
		}
		// Puts the cursor after the last character; with no initial text the length is 0, so the
		// cursor sits at the start.
		editText.setSelection(editText.length());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.right_title:
			Intent intent = new Intent();
			intent.putExtra(EXTRA_STRING_EDIT, editText.getText().toString());
			// The result is set before finish so that the caller receives the text in
			// onActivityResult.
			this.setResult(RESULT_OK, intent );
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, as the left title does, so no result is set and the caller sees
		// RESULT_CANCELED.
		finish();
	}
}
