/*
 * Shows the group notification screen: a title bar with only a working back button, and a
 * GroupNotifyLoadThread started with this activity on every creation.
 */
package com.rallerel.blued.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.GroupNotifyLoadThread;

public class GroupNotifyActivity extends BaseActivity implements View.OnClickListener {
	private View titleBar;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button rightTitle;
	private String simpleName = GroupNotifyActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notify);
		titleBar = findViewById(R.id.title);
		leftTitle = (Button) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (Button) titleBar.findViewById(R.id.right_title);
		// Only the left title gets the click listener.
		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.group_notification);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		// The right title is hidden, so the back button is the only title action.
		rightTitle.setVisibility(View.GONE);
		// A new thread is started on each onCreate and holds a reference to this activity.
		new GroupNotifyLoadThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			this.finish();
			break;
		default:
			break;
		}
	}
}
