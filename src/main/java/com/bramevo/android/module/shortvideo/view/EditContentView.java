/*
 * Full-screen overlay for editing a piece of text content. It opens when ObserverMgr delivers an
 * EDIT_CONTENT event (after registerObserver) or when startEditing is called, loads the
 * presenter's text into the field and shows the keyboard. Save copies the text to the presenter
 * and broadcasts EDIT_CONTENT_SAVE; back broadcasts EDIT_CONTENT_BACK without saving; both then
 * close the overlay. setEditContent must attach an IEditContentView first, because starting,
 * stopping and saving all do nothing while it or its presenter is null.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.module.shortvideo.contract.IEditContentView;
import com.bramevo.android.module.shortvideo.manager.ObserverMgr;
import com.bramevo.android.module.shortvideo.model.EventType;
import com.bramevo.android.module.shortvideo.observer.EventObserver;
import com.bramevo.android.module.shortvideo.utils.StvViewUtils;

/**
 * 编辑器View
 */

public class EditContentView extends RelativeLayout implements View.OnClickListener, EventObserver {

	/**
	 * Fetched lazily from the application context on the first keyboard call, then reused.
	 */
	private InputMethodManager inputMethodManager;
	protected TextView saveButton;
	private ImageView backButton;
	private EditText contentEditText;
	private IEditContentView contentView;

	public EditContentView(Context context) {
		this(context, null);
	}

	public EditContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so initView runs exactly once per instance.
	 */
	public EditContentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@Override
	public void onEditEvent(EventType.VALUE event) {
		// Only EDIT_CONTENT is acted on; every other event is ignored.
		switch (event) {
			case EDIT_CONTENT:
				startEditing();
				break;
		}
	}

	public void onEditAttached() {
	}

	protected void initView() {
		// Inflated without a parent, so the root's own layout params are dropped, and addView
		// below supplies match-parent ones instead.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.edit_content_view, null);
		backButton = (ImageView) contentView.findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		saveButton = (TextView) contentView.findViewById(R.id.stv_edit_content_save);
		saveButton.setOnClickListener(this);
		contentEditText = (EditText) contentView.findViewById(R.id.stv_etv);
		// textWatcher is a field initializer, which Java runs right after super() and before this
		// call from the constructor, so it is not null here.
		contentEditText.addTextChangedListener(textWatcher);
		addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(getResources().getColor(R.color.stv_edit_content_bg));
	}

	/**
	 * Non-empty content is shown in full in the feed username colour with the caret at its end.
	 * Null or empty content leaves the field unchanged, but the view is still attached.
	 */
	public void setEditContent(IEditContentView ct, String content) {
		contentView = ct;
		if (!TextUtils.isEmpty(content)) {
			SpannableString spanStr = new SpannableString(content);
			spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_username_color)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentEditText.setText(spanStr);
			contentEditText.setSelection(contentEditText.length());
		}
	}

	public void handleIntent(Intent intent) {
		if (contentView != null) {
			contentView.applyIntent(contentEditText, intent, textWatcher);
		}
		// The keyboard is requested about 300 ms later on the UI handler, whether or not a view is
		// attached.
		AppInfo.getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard();
			}
		}, 300);
	}

	/**
	 * The presenter receives the text before EDIT_CONTENT_SAVE goes out, so observers that read
	 * the presenter see the new text. Without a presenter nothing is saved or sent.
	 */
	protected void saveContent() {
		if (contentView != null && contentView.getPresenter() != null) {
			String content = contentEditText.getText().toString();
			contentView.getPresenter().setContent(content);
			ObserverMgr.getInstance().notifyObservers(EventType.VALUE.EDIT_CONTENT_SAVE);
			stopEditing();
		}
	}

	public void showKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AppInfo.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(contentEditText, 0);
		}
	}

	public void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) AppInfo.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager != null) {
			// Hiding needs the field's window token, read at call time.
			inputMethodManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Edit state 1 marks editing, and stopEditing sets it back to 0. Non-empty presenter content
	 * replaces the field text, with the caret placed at its end.
	 */
	public void startEditing() {
		if (contentView != null && contentView.getPresenter() != null) {
			contentView.getPresenter().setEditState(1);
			if (getVisibility() == GONE) {
				setVisibility(View.VISIBLE);
			}
			contentEditText.setFocusableInTouchMode(true);
			contentEditText.setFocusable(true);
			contentEditText.requestFocus();
			if (!TextUtils.isEmpty(contentView.getPresenter().getContent())) {
				contentEditText.setText(contentView.getPresenter().getContent());
				contentEditText.setSelection(contentView.getPresenter().getContent().length());
			}
			StvViewUtils.showWithAnimation(getContext(), this);
			showKeyboard();
		}
	}

	public void stopEditing() {
		if (contentView != null && contentView.getPresenter() != null) {
			contentView.getPresenter().setEditState(0);
			hideKeyboard();
			// The hide animation runs only while the view is visible, so a second stopEditing just
			// resets the state and the keyboard.
			if (getVisibility() == View.VISIBLE) {
				StvViewUtils.hideWithAnimation(getContext(), this);
			}
		}
	}

	/**
	 * Saves the text as strings before and after each change so afterTextChanged can pass both to
	 * the attached view.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private String textBefore;
		private String textAfter;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBefore = s + "";
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textAfter = s + "";
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = contentEditText.getSelectionStart();
			selectionEnd = contentEditText.getSelectionEnd();
			// The watcher detaches itself while the attached view handles the change, so text set
			// there does not re-enter this callback. It is added back at the end.
			contentEditText.removeTextChangedListener(textWatcher);
			if (contentView != null) {
				// A false result, or no attached view, puts the caret back at the selection start
				// read before handling. A true result leaves the caret to the handler.
				if (!contentView.handleTextChanged(textBefore, textAfter, s, selectionEnd)) {
					contentEditText.setSelection(selectionStart);
				}
			} else {
				contentEditText.setSelection(selectionStart);
			}
            contentEditText.addTextChangedListener(textWatcher);
		}
	};

	@Override
	public void onClick(View v) {
		// Guards against rapid repeat taps before dispatching by view id.
		StvViewUtils.preventFastClick(v);
		int id = v.getId();
		if (id == R.id.stv_edit_content_save) {
			saveContent();
		} else if (id == R.id.btnBack) {
			// Back announces EDIT_CONTENT_BACK before closing and does not copy the text to the
			// presenter.
			ObserverMgr.getInstance().notifyObservers(EventType.VALUE.EDIT_CONTENT_BACK);
			stopEditing();
		}
	}

	public void registerObserver() {
		ObserverMgr.getInstance().registerObserver(this);
	}

	public void unregisterObserver() {
		ObserverMgr.getInstance().unregisterObserver(this);
	}

	public void dismissKeyboard() {
		hideKeyboard();
	}
}
