/*
 * Collects a group description as the second step of creating a group. The group name arrives in
 * the fragment arguments and is kept in a shared static list, while the description is typed with
 * a 256-character cap. Tapping the right title button sends the description for checking, and an
 * accepted code opens a country chooser for result. The returned area code, name, description and
 * stored longitude and latitude then create the group. The first group record returned is stored
 * through a background helper before its chat page opens and the activity finishes.
 */
package com.rallerel.blued.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.ui.group.fragment.GroupInfoFragment;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.user.fragment.ChooseCountryFragment;
import com.rallerel.blued.utils.AsyncHelper;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

public class GroupProfileFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = GroupProfileFragment.class.getSimpleName();
	private View contentView;
	private Context mContext;
	/**
	 * Static, so it is shared by every instance and outlives this fragment; index 0 holds the
	 * group name read when the group is created.
	 */
	public static List<String> groupCreateStep2 = new ArrayList<String>();
	private EditText et_group_profile;
	private TextView tv_word_count;
	private List<BluedCreatedGroupInfo> groupInfo;

	private Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_group_profile, container, false);

		Bundle bundle = this.getArguments();
		String groupName = bundle.getString(GroupInfoFragment.GROUPINFO_NAME);

		// Only a non-empty name replaces the stored entry; a missing or empty name leaves whatever
		// name an earlier instance put at index 0.
		if (!StringDealwith.isEmpty(groupName)) {
			groupCreateStep2.clear();
			groupCreateStep2.add(0, groupName);
		}

		initView();

		initTitle();

		// The initial label is a prompt from resources; the text watcher replaces it with the
		// character count after the first edit.
		tv_word_count.setText(getResources().getText(R.string.group_intro_count) + " ");

		return contentView;
	}

	private void initView() {
		loadingDialog = CommonMethod.getLoadingDialog(mContext);
		groupInfo = new ArrayList<BluedCreatedGroupInfo>();

		tv_word_count = (TextView) this.contentView.findViewById(R.id.tv_word_count);
		et_group_profile = (EditText) this.contentView.findViewById(R.id.et_group_profile);
		et_group_profile.addTextChangedListener(mTextWatcher);
		// Puts the cursor after any text already in the field.
		et_group_profile.setSelection(et_group_profile.length());
		// Resizes the layout for the soft keyboard and asks for the keyboard to stay visible while
		// this screen is shown.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initTitle() {
		CommonTopTitleNoTrans ctt = (CommonTopTitleNoTrans) this.contentView.findViewById(R.id.top_title);
		ctt.setCenterText(this.getString(R.string.group_create));
		ctt.setLeftClickListener(this);
		ctt.setRightClickListener(this);
		ctt.setRightText(R.string.next_step);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 8000 is the request code that ajaxCallBack passes to ChooseCountryFragment.show, so
			// this branch handles the chosen area.
			case 8000:
				// With no result intent or an empty areacode, only a prompt is shown and no create
				// request is sent.
				if (data != null && !StringDealwith.isEmpty(data.getStringExtra("areacode"))) {
					String selectedLoc = data.getStringExtra("areacode");
					CommonHttpUtils.createGroupBaseInfo(getActivity(),
							this.ajaxCreateCallBack, groupCreateStep2.get(0),
							et_group_profile.getText().toString(), selectedLoc,
							BluedPreferences.getLONGITUDE(), BluedPreferences.getLATITUDE(), fragmentActive);
				} else {
					AppMethods.showToast(R.string.group_location_prompt);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the create-group response; the loading dialog opened in onStart is closed in
	 * onFinish.
	 */
	public StringHttpResponseHandler ajaxCreateCallBack = new StringHttpResponseHandler(true) {

		@Override
		public void onStart() {
			super.onStart();
			CommonMethod.showDialog(loadingDialog);
		}

		@Override
		public void onSuccess(String content) {
			try {
				Gson json = new Gson();
				BluedEntityA<BluedCreatedGroupInfo> createdGroupInfo = json.fromJson(
						content, new TypeToken<BluedEntityA<BluedCreatedGroupInfo>>() {
						}.getType());
				if (BluedHttpUtils.judgeResponseCode(createdGroupInfo.code, createdGroupInfo.message)) {
					// Only a non-empty data list refreshes groupInfo and moves on to the chat, so
					// an accepted code with empty data leaves the user on this screen.
					if (createdGroupInfo.data != null && createdGroupInfo.data.size() > 0) {
						AppMethods.showToast(getResources().getString(
								R.string.group_create_successful));
						groupInfo.clear();
						groupInfo.addAll(createdGroupInfo.data);
						toChat();
					}
				}
			} catch (Exception e) {
				// A parse failure is only logged here, and the user sees no message.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, int responseCode, String content) {
			super.onFailure(error, responseCode, content);
			Log.v(TAG, "onFailure, error:" + error);
			BluedHttpUtils.judgeResponse(error, responseCode, content);
		}

		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "onFinish");
			CommonMethod.closeDialog(loadingDialog);
		}

	};

	private void toChat() {
		// Only the first returned record is used.
		final BluedCreatedGroupInfo bcgi = groupInfo.get(0);
		if (bcgi != null) {
			AsyncHelper h = new AsyncHelper();
			h.setListener(new AsyncHelper.OnAsyncListener() {

				@Override
				public void onStart() {
					CommonMethod.showDialog(loadingDialog);
				}

				@Override
				public void onFinish() {
					// Long.valueOf throws NumberFormatException if the group id string is not a
					// whole number.
					ChatHelperV4.getInstance().toChattingPage(mContext, Long.valueOf(bcgi.getGroups_gid()), bcgi.getGroups_name(),
							bcgi.getGroups_avatar(), bcgi.getVbadge(), "",
							TAG, 1);
					CommonMethod.closeDialog(loadingDialog);
					// Ends the hosting activity, closing the creation flow once the chat page has
					// been requested.
					getActivity().finish();
				}

				@Override
				public void onBackground() {
					// Stores the created group through ChatHelperV4 in the helper's background
					// callback, before onFinish opens the chat.
					ChatHelperV4.getInstance().createGroupInfo(mContext, bcgi);
				}

			});
			h.execute();
		}
	}

	/**
	 * Handles the description check. An accepted response code opens the country chooser, whose
	 * result returns through onActivityResult with code 8000.
	 */
	public StringHttpResponseHandler ajaxCallBack = new StringHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			Log.v(TAG, "onSuccess, content:" + content);
			try {
				Gson json = new Gson();
				BluedEntityA<Object> property = json.fromJson(content,
						new TypeToken<BluedEntityA<Object>>() {
						}.getType());
				if (BluedHttpUtils.judgeResponseCode(property.code, property.message)) {
					ChooseCountryFragment.show(GroupProfileFragment.this, 8000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, int responseCode, String content) {
			super.onFailure(error, responseCode, content);
			Log.v(TAG, "onFailure, error:" + error);
			BluedHttpUtils.judgeResponse(error, responseCode, content);
		}

		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "onFinish");
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ctt_left:
				// The left title button leaves the flow without saving anything.
				getActivity().finish();
				break;
			case R.id.ctt_right:
				// An empty description shows a prompt and sends no request.
				if (StringDealwith.isEmpty(et_group_profile.getText().toString())) {
					AppMethods.showToast(R.string.group_desc_prompt);
				} else {
					CommonHttpUtils.checkGroupPropertyDesc(mContext, ajaxCallBack,
							et_group_profile.getText().toString(), fragmentActive);
				}
				break;
		}
	}

	// Caps the description at 256 characters and shows the current length
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			try {

				editStart = et_group_profile.getSelectionStart();
				editEnd = et_group_profile.getSelectionEnd();
				// The listener is removed so the deletions below do not call afterTextChanged
				// again while it is still running; it is added back at the end.
				et_group_profile.removeTextChangedListener(mTextWatcher);
				// Each pass removes the character just before the cursor. Example: pasting 10
				// characters at the end of 250 gives length 260 with the cursor at 260, and four
				// passes delete positions 259, 258, 257 and 256, leaving 256 characters with the
				// cursor at 256.
				while (s.length() > 256) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				int number = s.length();
				tv_word_count.setText(number + " ");

				// Puts the cursor back where the trimming stopped, so it does not jump after text
				// is cut.
				et_group_profile.setSelection(editStart);

				et_group_profile.addTextChangedListener(mTextWatcher);
			} catch (Exception e) {
				// If anything fails, the trace is printed and the count label is emptied. The
				// listener is not added back on this path.
				e.printStackTrace();
				tv_word_count.setText("");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

}
