/*
 * Shows five category rows and keeps exactly the last tapped one highlighted. onCreate binds the
 * rows and their labels and registers the activity as the click listener for each row. onClick
 * then tells the rows apart by view id, giving the tapped row the selector drawable and putting
 * the plain section color back on the other four.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

/**
 * 创建群组时候推荐的群组类型
 */
public class GroupCategoryRecommendActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The five rows behave as a single-choice group, and onClick assumes all five were found and
	 * assigned in onCreate before any tap arrives.
	 */
	private LinearLayout livingLayout, gamesLayout, sportsLayout, hobbiesLayout, othersLayout;
	private TextView livingText, gamesText, sportsText, hobbiesText, othersText;
	private String activityName = GroupCategoryRecommendActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_category_recommend);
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
		// Because the activity itself is the listener, every row tap ends up in the same onClick,
		// which must switch on the view id to know which row was hit.
		livingLayout.setOnClickListener(this);
		gamesLayout.setOnClickListener(this);
		sportsLayout.setOnClickListener(this);
		hobbiesLayout.setOnClickListener(this);
		othersLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case highlights the tapped row and resets the other four. For example, tapping
		// games after living sets games to the selector and living back to the section color, so
		// only one row stays highlighted. A view whose id matches no case changes nothing.
		switch (v.getId()) {
		case R.id.ll_category_living:
			// Adding another row means adding its own case here and also a reset line for it in
			// every other case.
			livingLayout.setBackgroundResource(R.drawable.selector_group_category);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			break;
		case R.id.ll_category_games:
			gamesLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			break;
		case R.id.ll_category_sports:
			sportsLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			break;
		case R.id.ll_category_hobbies:
			hobbiesLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			break;
		case R.id.ll_category_others:
			othersLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			break;
		}
	}
}
