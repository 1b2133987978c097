/*
 * Shows a group's location and lets the user replace it with one picked in
 * BasicGroupLocationActivity, then returns the displayed text. The launching intent's
 * ACTIVITY_NAME_KEY decides which extra holds the starting value. The picker's answer comes back
 * in onActivityResult under request code 0 and is put in the text view, and confirm returns that
 * text as RESULT_OK under LOCATION_EXTRA.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.StringUtils;

/**
 * 群所在地修改
 * 
 */
public class ModifyGroupLocationActivity extends BaseActivity implements OnClickListener {

	private String tag;

	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button confirmButton;

	private LinearLayout locationLayout;
	private TextView locationDetail;

	private String location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_location_modify);
		tag = ModifyGroupLocationActivity.class.getSimpleName();

		locationDetail = (TextView) findViewById(R.id.tv_group_location_detail);

		locationLayout = (LinearLayout) findViewById(R.id.ll_group_location);

		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		confirmButton = (Button) titleView.findViewById(R.id.right_title);

		centerTitle.setText(R.string.group_location_modification);
		confirmButton.setText(R.string.confirm);
		confirmButton.setBackgroundColor(Color.TRANSPARENT);
		confirmButton.setTextColor(Color.WHITE);

		locationLayout.setOnClickListener(this);

		leftTitle.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		String activityName = getIntent().getStringExtra("ACTIVITY_NAME_KEY");
		// Only these two caller names are handled; with any other name, or an empty or missing
		// location, the text view keeps its layout text.
		if (activityName.equals("GroupInfoActivity")) {
			location = bundle.getString(GroupInfoActivity.CURRENT_LOC_EXTRA);
			if (!StringUtils.isEmpty(location)) {
				locationDetail.setText(location);
			}
		} else if (activityName.equals("BasicGroupLocationActivity")) {
			location = bundle.getString(GroupInfoActivity.LOCATION_EXTRA);
			if (!StringUtils.isEmpty(location)) {
				locationDetail.setText(location);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						// Only request code 0 with RESULT_OK and data is handled, so a cancelled
						// pick leaves the shown location as it was; an absent extra gives null,
						// which setText shows as empty.
						location = data.getStringExtra(GroupInfoActivity.LOCATION_EXTRA);
						locationDetail.setText(location);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_group_location:
				Intent intent = new Intent(ModifyGroupLocationActivity.this, BasicGroupLocationActivity.class);
				// Passes its own name under the same key this class reads in onCreate, so the
				// picker can tell which screen launched it.
				intent.putExtra("ACTIVITY_NAME_KEY", "ModifyGroupLocationActivity");
				startActivityForResult(intent, 0);
				break;

			case R.id.left_title:
				finish();
				break;

			case R.id.right_title:
				Intent i = new Intent();
				// The result is read from the text view rather than the location field, so what is
				// shown is what gets returned, including layout text if nothing was ever set.
				location = locationDetail.getText().toString();
				i.putExtra(GroupInfoActivity.LOCATION_EXTRA, location);
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
		}
	}

}
