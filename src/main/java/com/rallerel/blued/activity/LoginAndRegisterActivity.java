/*
 * Entry screen offering login, registration and help. A ViewPager shows three inflated guide
 * pages, each paired with an indicator image. GuidePagerAdapter and GuidePageChangeListener
 * receive this activity and read the page list and indicator array through the static getters. The
 * buttons open LoginActivity, RegisterActivity or AboutBluedActivity.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import java.util.ArrayList;

import unnamed.DialogUtils;
import unnamed.GuidePageChangeListener;
import unnamed.GuidePagerAdapter;

/**
 * 登录注册选择界面
 * @see com.rallerel.blued.R.layout.activity_login_register
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager guidePager;
	private ArrayList<View> pageViews;
	/**
	 * Holds three indicators, matched by position to the three pages in pageViews. Both are filled
	 * in onCreate, before the adapter that reads them is set.
	 */
	private ImageView[] pageIndicators;
	private String simpleName = LoginAndRegisterActivity.class.getSimpleName();

	public static ArrayList getPageViews(LoginAndRegisterActivity activity) {
		return activity.pageViews;
	}

	public static ImageView[] getPageIndicators(LoginAndRegisterActivity activity) {
		return activity.pageIndicators;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.icon_help).setOnClickListener(this);	
		
		guidePager = (ViewPager) findViewById(R.id.guidePages);
		pageIndicators = new ImageView[] { (ImageView) findViewById(R.id.iv_page1), 
				(ImageView) findViewById(R.id.iv_page2),(ImageView) findViewById(R.id.iv_page3) };
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Inflated with a null parent, so the pager adapter can attach each page itself.
		View page1 = inflater.inflate(R.layout.splash_layout1, null);	
		View page2 = inflater.inflate(R.layout.splash_layout2, null);
		View page3 = inflater.inflate(R.layout.splash_layout3, null);

		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);

		// The adapter is set only after pageViews holds all three pages, so the getters return
		// filled data from the start.
		guidePager.setAdapter(new GuidePagerAdapter(this));
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
		// The zoom-out transition is set only from HONEYCOMB up. Older versions keep the default
		// page slide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) guidePager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	@Override
	public void onBackPressed(){
		// super runs first and finishes the activity, then handleBack runs.
		super.onBackPressed();	
		DialogUtils.handleBack();
	}

	@Override
	public void onClick(View v) {
		
		// There is no default case, so clicks on other views are ignored.
		switch(v.getId()){
			case R.id.login_btn:	
				startActivity(new Intent(this,LoginActivity.class));
				break;
			case R.id.register_btn:
				startActivity(new Intent(this,RegisterActivity.class));
				break;
			case R.id.icon_help:
				startActivity(new Intent(this,AboutBluedActivity.class));
				break;
		}
	}
}
