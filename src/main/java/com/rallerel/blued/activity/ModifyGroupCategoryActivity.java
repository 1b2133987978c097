/*
 * Lets the user pick one of five group categories and returns the choice. onCreate reads the
 * current category from CATEGORY_EXTRA and highlights its row. Each row tap highlights that row,
 * resets the other four to the plain section color and stores that row's label text. Confirm
 * returns the stored value as RESULT_OK under the same extra key, and the back arrow finishes
 * without setting a result.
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

/**
 * 群分类修改
 * 
 */
public class ModifyGroupCategoryActivity extends BaseActivity implements OnClickListener {

	private String tag;

	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private Button confirmButton;

	private LinearLayout livingLayout;
	private LinearLayout gamesLayout;
	private LinearLayout sportsLayout;
	private LinearLayout hobbiesLayout;
	private LinearLayout othersLayout;

	private TextView livingText;
	private TextView gamesText;
	private TextView sportsText;
	private TextView hobbiesText;
	private TextView othersText;

	/**
	 * Either the incoming category or, after a tap, the tapped row's label text; this exact string
	 * is what confirm sends back.
	 */
	private String selectedCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_category_modify);
		tag = ModifyGroupCategoryActivity.class.getSimpleName();

		livingLayout = (LinearLayout) findViewById(R.id.ll_category_living);
		gamesLayout = (LinearLayout) findViewById(R.id.ll_category_games);
		sportsLayout = (LinearLayout) findViewById(R.id.ll_category_sports);
		hobbiesLayout = (LinearLayout) findViewById(R.id.ll_category_hobbies);
		othersLayout = (LinearLayout) findViewById(R.id.ll_category_others);

		livingText = (TextView) findViewById(R.id.tv_category_living);
		gamesText = (TextView) findViewById(R.id.tv_category_games);
		sportsText = (TextView) findViewById(R.id.tv_category_sports);
		hobbiesText = (TextView) findViewById(R.id.tv_category_hobbies);
		othersText = (TextView) findViewById(R.id.tv_category_others);

		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		confirmButton = (Button) titleView.findViewById(R.id.right_title);

		centerTitle.setText(R.string.group_category_modification);
		confirmButton.setText(R.string.confirm);
		confirmButton.setBackgroundColor(Color.TRANSPARENT);
		confirmButton.setTextColor(Color.WHITE);
		// 16 is in scaled pixels, the unit TextView.setTextSize(float) uses.
		confirmButton.setTextSize(16);

		livingLayout.setOnClickListener(this);
		gamesLayout.setOnClickListener(this);
		sportsLayout.setOnClickListener(this);
		hobbiesLayout.setOnClickListener(this);
		othersLayout.setOnClickListener(this);
		leftTitle.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// getExtras() and the category are used without checks, so the caller must always pass
		// CATEGORY_EXTRA.
		String category = getIntent().getExtras().getString(GroupInfoActivity.CATEGORY_EXTRA);
		// Confirming without a tap keeps the current category (null would turn it into "others").
		selectedCategory = category;
		// The incoming category is compared with four fixed strings; any other value highlights
		// the others row. Only the matching row's background is set, so the rest keep their layout
		// default.
		if (category.equals("\u751f\u6d3b\u4f11\u95f2")) {
			livingLayout.setBackgroundResource(R.drawable.selector_group_category);
		} else if (category.equals("\u70ed\u95e8\u6e38\u620f")) {
			gamesLayout.setBackgroundResource(R.drawable.selector_group_category);
		} else if (category.equals("\u6237\u5916\u8fd0\u52a8")) {
			sportsLayout.setBackgroundResource(R.drawable.selector_group_category);
		} else if (category.equals("\u5174\u8da3\u7231\u597d")) {
			hobbiesLayout.setBackgroundResource(R.drawable.selector_group_category);
		} else {
			othersLayout.setBackgroundResource(R.drawable.selector_group_category);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_category_living:
				livingLayout.setBackgroundResource(R.drawable.selector_group_category);
				gamesLayout.setBackgroundResource(R.color.common_section_item);
				sportsLayout.setBackgroundResource(R.color.common_section_item);
				hobbiesLayout.setBackgroundResource(R.color.common_section_item);
				othersLayout.setBackgroundResource(R.color.common_section_item);
				// The stored value is the row label's text as displayed when tapped, not one of
				// the strings compared in onCreate.
				selectedCategory = livingText.getText().toString();
				break;

			case R.id.ll_category_games:
				gamesLayout.setBackgroundResource(R.drawable.selector_group_category);
				livingLayout.setBackgroundResource(R.color.common_section_item);
				sportsLayout.setBackgroundResource(R.color.common_section_item);
				hobbiesLayout.setBackgroundResource(R.color.common_section_item);
				othersLayout.setBackgroundResource(R.color.common_section_item);
				selectedCategory = gamesText.getText().toString();
				break;

			case R.id.ll_category_sports:
				sportsLayout.setBackgroundResource(R.drawable.selector_group_category);
				livingLayout.setBackgroundResource(R.color.common_section_item);
				gamesLayout.setBackgroundResource(R.color.common_section_item);
				hobbiesLayout.setBackgroundResource(R.color.common_section_item);
				othersLayout.setBackgroundResource(R.color.common_section_item);
				selectedCategory = sportsText.getText().toString();
				break;

			case R.id.ll_category_hobbies:
				hobbiesLayout.setBackgroundResource(R.drawable.selector_group_category);
				livingLayout.setBackgroundResource(R.color.common_section_item);
				gamesLayout.setBackgroundResource(R.color.common_section_item);
				sportsLayout.setBackgroundResource(R.color.common_section_item);
				othersLayout.setBackgroundResource(R.color.common_section_item);
				selectedCategory = hobbiesText.getText().toString();
				break;

			case R.id.ll_category_others:
				othersLayout.setBackgroundResource(R.drawable.selector_group_category);
				livingLayout.setBackgroundResource(R.color.common_section_item);
				gamesLayout.setBackgroundResource(R.color.common_section_item);
				sportsLayout.setBackgroundResource(R.color.common_section_item);
				hobbiesLayout.setBackgroundResource(R.color.common_section_item);
				selectedCategory = othersText.getText().toString();
				break;

			case R.id.left_title:
				finish();
				break;

			case R.id.right_title:
				Intent intent = new Intent();
				// The result uses the same extra key the category arrived in, so the launch and
				// result intents share one key.
				intent.putExtra(GroupInfoActivity.CATEGORY_EXTRA, selectedCategory);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

}
