/*
 * Shows two visit lists in a two-page ViewPager, with two radio buttons in the title bar as tabs.
 * Page 0 is titled biao_p_from_visit and holds MyVisitorListFragment; page 1 is titled
 * biao_p_to_visit and holds MyVisitedListFragment. A radio click moves the pager to the matching
 * page, and checked-state changes recolor the buttons and store the checked button's tag in
 * selectedTag. The page change listener gets this activity, and selectTab and the static
 * setCurrentTab let outside code update the radio selection and tab index.
 */
package com.rallerel.blued.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.MyVisitedListFragment;
import com.rallerel.blued.fragment.MyVisitorListFragment;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import unnamed.VisitePageChangeListener;

public class PPersVisiteActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String tag = PPersVisiteActivity.class.getSimpleName();
    private View titleBar;
    private TextView leftTitle;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private int currentTab;
    private String selectedTag;

    /**
     * Built in the field initializer, before onCreate has found any views.
     */
    private ViewPager.OnPageChangeListener myOnPageChangeListener = new VisitePageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p_pers_visite);

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        // The group and its buttons are looked up inside the title bar view only.
        radioGroup = (RadioGroup) titleBar.findViewById(R.id.p_radiog);

        radioBtn1 = (RadioButton) titleBar.findViewById(R.id.p_radio_btn1);
        radioBtn1.setText(getResources().getString(R.string.biao_p_from_visit));
        radioBtn1.setOnCheckedChangeListener(this);
        radioBtn1.setOnClickListener(this);
        // selectedTag receives this string when the first button becomes checked, and "tab_p_fans"
        // for the second.
        radioBtn1.setTag("tab_p_attention");

        radioBtn2 = (RadioButton) titleBar.findViewById(R.id.p_radio_btn2);
        radioBtn2.setText(getResources().getString(R.string.biao_p_to_visit));
        radioBtn2.setOnCheckedChangeListener(this);
        radioBtn2.setOnClickListener(this);
        radioBtn2.setTag("tab_p_fans");

        //默认选择第一个
        radioBtn1.setChecked(true);

        //viewpager 事件监听
        viewPager = (ViewPager) findViewById(R.id.p_viewpager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
        // Two pages with a limit of 2 means both visit lists are created together and stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(myOnPageChangeListener);
        // Transformers only take effect from API 11; older devices use the plain slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
    }

    /**
     * 选择RadioGroup中的某一项
     */
    public final void selectTab(int index) {
        // Needs a RadioButton at index; an out-of-range index gives null from getChildAt and fails
        // on setChecked.
        RadioButton radioItem = (RadioButton) radioGroup.getChildAt(index);
        // Inside the RadioGroup this unchecks the other button, so onCheckedChanged runs for both
        // buttons.
        radioItem.setChecked(true);
    }

    /**
     * RadioButton事件监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked button turns common_bg_top and the unchecked one turns white; only a checked
        // button updates selectedTag.
        if (isChecked) {
            selectedTag = (String) buttonView.getTag();
            buttonView.setTextColor(getResources().getColor(R.color.common_bg_top));
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Stores the index for outside callers without touching any view.
     */
    public static void setCurrentTab(PPersVisiteActivity profileActivity, int currentTab) {
        profileActivity.currentTab = currentTab;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title:
                this.finish();
                break;

            case R.id.p_radio_btn1:
                // Positions 0 and 1 are the visitor and visited pages in adapter order.
                viewPager.setCurrentItem(0);
                break;
            case R.id.p_radio_btn2:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    //来访 && 到访
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles;
        final PPersVisiteActivity activity;

        public MyPagerAdapter(PPersVisiteActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            // Titles reuse the radio button strings, and getCount is their length, 2.
            pageTitles = new String[]{
                    activity.getResources().getString(R.string.biao_p_from_visit),
                    activity.getResources().getString(R.string.biao_p_to_visit)
            };
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        /**
         * Filled lazily by getItem. A fragment the FragmentManager restores after recreation does
         * not pass through getItem, so these fields can then stay null.
         */
        public MyVisitorListFragment visitorFragment;
        public MyVisitedListFragment visitedFragment;

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Only positions 0 and 1 produce a fragment; anything else returns null, but getCount
            // keeps the pager to those two.
            switch (position) {
                case 0:
                    if (visitorFragment == null)
                        visitorFragment = new MyVisitorListFragment();
                    fragment = visitorFragment;
                    break;
                case 1:
                    if (visitedFragment == null)
                        visitedFragment = new MyVisitedListFragment();
                    fragment = visitedFragment;
                    break;
            }

            return fragment;
        }
    }
}
