/*
 * A test screen whose single button fires four UserApi requests one after another. All four are
 * answered through the same CommonTestCallback instance, constructed with this activity. The left
 * title opens MainActivity with an empty tab extra and then closes this screen. An OK result for
 * request code 100 puts the text returned by CommonWriteTextActivity onto the button.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import java.util.ArrayList;

import unnamed.CommonTestCallback;
import unnamed.DialogUtils;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

public class CommonTestActivity extends BaseActivity implements View.OnClickListener {
	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;
	private String tag = CommonTestActivity.class.getSimpleName();
	private Dialog loadingDialog;
	private Button button;
	private String selectedText;
	private String typeId = "120";
	private ArrayList<String> itemList = new ArrayList<String>();

	/**
	 * Shared by every request sent from the btn1 branch, so this one callback object handles the
	 * responses to all four calls.
	 */
	public ResponseCallback<String> requestCallback = new CommonTestCallback(
			this);

	public static String getTag(CommonTestActivity activity) {
		return activity.tag;
	}

	public static Dialog getLoadingDialog(CommonTestActivity activity) {
		return activity.loadingDialog;
	}

	public static String getSelectedText(CommonTestActivity activity) {
		return activity.selectedText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_test);
		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.dynamic);
		rightTitle.setBackgroundResource(R.drawable.icon_edit);

		loadingDialog = DialogUtils.createLoadingDialog((Context) this);
		button = (Button) findViewById(R.id.btn1);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			// Starts MainActivity explicitly before finishing, rather than only finishing, and
			// passes an empty string as CURRENT_TAB_EXTRA.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, "");
			startActivity(intent);
			this.finish();
			break;

		case R.id.btn1:
			// Each request uses fixed values: user id "34", a single detail id, and page "1" with
			// size "10" for the paged calls.
			String[] ids = new String[] { "2110882" };
			UserApi.requestDetails(requestCallback, "34", ids);
			UserApi.requestPage(requestCallback,
					UserSession.getSessionId(), "1", "10");
			UserApi.requestInfo(requestCallback, "34");
			UserApi.requestList(requestCallback,  "34", "1", "10");
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reads the text under CommonWriteTextActivity.EXTRA_STRING_EDIT, the same key that
			// screen uses for its result when its tick is pressed.
			case 100:
				String string = data
						.getStringExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT);
				button.setText(string);
				break;
			}
		}
	}
}
