/*
 * Lets the user pick one of five group categories before creating a group and accept the group
 * terms. Each category tap highlights its row, resets the other four to the plain section color
 * and writes a key into the static GroupLocationActivity.groupTypeKey. The create button in the
 * right title moves on to GroupNameActivity only while the terms are in their checked state. That
 * start goes through the context field, which only setContext assigns.
 */
package com.rallerel.blued.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ToastUtils;
import unnamed.GroupTermsClickSpan;

/**
 * 群组分类选择
 */
public class GroupCategoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate from the simple class name.
	 */
	private String tag;
	/** 上下文 */
	private Context context;
	/** 生活休闲 */
	private LinearLayout livingLayout;
	/** 热门游戏 */
	private LinearLayout gamesLayout;
	/** 户外运动 */
	private LinearLayout sportsLayout;
	/** 兴趣爱好 */
	private LinearLayout hobbiesLayout;
	/** 其他分类 */
	private LinearLayout othersLayout;
	/** 生活休闲 */
	private TextView livingText;
	/** 热门游戏 */
	private TextView gamesText;
	/** 户外运动 */
	private TextView sportsText;
	/** 兴趣爱好 */
	private TextView hobbiesText;
	/** 其他分类 */
	private TextView othersText;
	/** 服务条款 */
	private TextView termsText;
	/** 同意条款  */
	private Button acceptButton;
	/** 分类名称 */
	private String category;
	/** 为true时条款处于未勾选状态 */
	private boolean accepted;

	/** 标题栏布局 */
	private View titleBar;
	/** 标题栏左边按钮 */
	private TextView leftTitle;
	/** 标题栏中间文本 */
	private TextView centerTitle;
	/** 标题栏右边按钮 */
	private Button rightTitle;

	/**
	 * Static access to the context field. onClick uses that field to start GroupNameActivity, so
	 * it has to be set through setContext before the create button is pressed.
	 */
	public static Context getContext(GroupCategoryActivity activity) {
		return activity.context;
	}

	public static void setContext(GroupCategoryActivity activity, Context context) {
		activity.context = context;
	}

	/*********************************************************************************/
	/**************************************系统回调*****************************************/
	/*********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All the findViewById calls below need this layout in place.
		setContentView(R.layout.activity_group_category_select);

		tag = GroupCategoryActivity.class.getSimpleName();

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

		termsText = (TextView) findViewById(R.id.tv_group_terms);
		acceptButton = (Button) findViewById(R.id.btn_acceptterm);

		livingLayout.setOnClickListener(this);
		gamesLayout.setOnClickListener(this);
		sportsLayout.setOnClickListener(this);
		hobbiesLayout.setOnClickListener(this);
		othersLayout.setOnClickListener(this);
		termsText.setOnClickListener(this);
		acceptButton.setOnClickListener(this);

		titleBar = findViewById(R.id.title);
		// Both title buttons route to onClick: the left one finishes the screen and the right one
		// tries to go on to group creation.
		leftTitle = (Button) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (Button) titleBar.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		centerTitle.setText(R.string.group_category_selection);
		rightTitle.setText(R.string.group_creation);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		rightTitle.setTextColor(Color.WHITE);

		//服务条款的显示
		SpannableString spString = new SpannableString("我已阅读并同意群组 服务声明");
		ClickableSpan clickableSpan = new GroupTermsClickSpan(this, this);
		// The span runs from index 9 to the end of the 14-character text, so it covers the space
		// and "服务声明" but not "我已阅读并同意群组". GroupTermsClickSpan receives this activity twice.
		spString.setSpan(clickableSpan, 9, spString.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		termsText.setText(spString);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
		// the terms link would not respond.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		// 默认其他分类
		othersLayout.setBackgroundResource(R.drawable.selector_group_category);
		// The screen opens with "others" highlighted and key "0", which matches what the others
		// case in onClick writes.
		GroupLocationActivity.groupTypeKey = "0";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_category_living:
			// The tapped row gets the selector background and the other four go back to the
			// section color, so exactly one row looks selected after each tap.
			livingLayout.setBackgroundResource(R.drawable.selector_group_category);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			category = livingText.getText().toString();
			// The key is written only if the row's label matches the expected text. If it does not
			// match, groupTypeKey keeps whatever was set before. The keys are living 1, games 2,
			// sports 3, hobbies 4 and others 0.
			if (category.equals("生活休闲")) {
				GroupLocationActivity.groupTypeKey = "1";
			}
			break;
		case R.id.ll_category_games:
			gamesLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			category = gamesText.getText().toString();
			if (category.equals("热门游戏")) {
				GroupLocationActivity.groupTypeKey = "2";
			}
			break;
		case R.id.ll_category_sports:
			sportsLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			category = sportsText.getText().toString();
			if (category.equals("户外运动")) {
				GroupLocationActivity.groupTypeKey = "3";
			}
			break;
		case R.id.ll_category_hobbies:
			hobbiesLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			othersLayout.setBackgroundResource(R.color.common_section_item);
			category = hobbiesText.getText().toString();
			if (category.equals("兴趣爱好")) {
				GroupLocationActivity.groupTypeKey = "4";
			}
			break;
		case R.id.ll_category_others:
			othersLayout.setBackgroundResource(R.drawable.selector_group_category);
			livingLayout.setBackgroundResource(R.color.common_section_item);
			gamesLayout.setBackgroundResource(R.color.common_section_item);
			sportsLayout.setBackgroundResource(R.color.common_section_item);
			hobbiesLayout.setBackgroundResource(R.color.common_section_item);
			category = othersText.getText().toString();
			if (category.equals("其他分类")) {
				GroupLocationActivity.groupTypeKey = "0";
			}
			break;
		case R.id.btn_acceptterm:
			// The flag starts false and flips on every tap. The first tap shows the unchecked
			// image and sets accepted to true, so true means the terms are not accepted.
			if (!accepted) {
				acceptButton.setBackgroundResource(R.drawable.group_unchecked);
				accepted = true;
			} else {
				acceptButton.setBackgroundResource(R.drawable.group_checked);
				accepted = false;
			}
			break;
		case R.id.left_title:
			finish();
			break;
		case R.id.right_title:
			// 进入群组名称页面
			if (accepted) {
				// While accepted is true (unchecked), the create step is refused with a toast.
				ToastUtils.showToastById(R.string.group_agreement);
			} else {
				// The next screen is started through the context field rather than this activity,
				// so that field must already be set.
				Intent i = new Intent(context, GroupNameActivity.class);
				context.startActivity(i);
			}
			break;
		}
	}
}
