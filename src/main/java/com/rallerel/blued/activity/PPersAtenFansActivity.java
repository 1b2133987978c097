/*
 * Shows two lists, attention and fans, as a two-page ViewPager, with two radio buttons in the
 * title bar acting as its tabs. Clicking a radio button moves the pager to page 0 or 1. Checking a
 * button records its tag in selectedTag and recolors it: common_bg_top when checked and white when
 * unchecked. The page change listener is built with this activity, and selectTab and the static
 * setCurrentTab are the public hooks for moving the radio selection and the tab index from
 * outside. The adapter creates each list fragment once and caches it.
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
import com.rallerel.blued.fragment.MyConcernListFragment;
import com.rallerel.blued.fragment.MyFansListFragment;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import unnamed.AtenFansPageChangeListener;

public class PPersAtenFansActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private String tag = PPersAtenFansActivity.class.getSimpleName();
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
     * Created in the field initializer, so the listener receives the activity before onCreate has
     * found any views.
     */
    private ViewPager.OnPageChangeListener myOnPageChangeListener = new AtenFansPageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p_pers_aten_fans);

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        // The radio group and both buttons are looked up inside the title bar view, not the whole
        // layout.
        radioGroup = (RadioGroup) titleBar.findViewById(R.id.p_radiog);

        radioBtn1 = (RadioButton) titleBar.findViewById(R.id.p_radio_btn1);
        radioBtn1.setText(getResources().getString(R.string.biao_p_attention));
        // Each button gets both listeners: checked-change handles its color and tag, and click
        // moves the pager.
        radioBtn1.setOnCheckedChangeListener(this);
        radioBtn1.setOnClickListener(this);
        // This tag string is what onCheckedChanged copies into selectedTag when the button becomes
        // checked.
        radioBtn1.setTag("tab_p_attention");

        radioBtn2 = (RadioButton) titleBar.findViewById(R.id.p_radio_btn2);
        radioBtn2.setText(getResources().getString(R.string.biao_p_fans));
        radioBtn2.setOnCheckedChangeListener(this);
        radioBtn2.setOnClickListener(this);
        radioBtn2.setTag("tab_p_fans");

        //默认选择第一个
        radioBtn1.setChecked(true);

        //viewpager 事件监听
        viewPager = (ViewPager) findViewById(R.id.p_viewpager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
        // With only two pages, a limit of 2 makes the pager create both fragments at once and keep
        // both alive when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(myOnPageChangeListener);
        // Page transformers only take effect from API 11, so older devices keep the default slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
    }

    /**
     * 选择RadioGroup中的某一项
     */
    public final void selectTab(int index){
        // The child at index must be a RadioButton. An index past the last child makes getChildAt
        // return null, which then fails on setChecked.
        RadioButton radioItem = (RadioButton)radioGroup.getChildAt(index);
        // Because the buttons sit in a RadioGroup, checking one unchecks the other.
        // onCheckedChanged therefore fires twice, once with true and once with false.
        radioItem.setChecked(true);
    }

    /**
     * RadioButton事件监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: checking radioBtn2 sets selectedTag to "tab_p_fans" and colors it
        // common_bg_top, while radioBtn1 is unchecked and turns white.
        if (isChecked){
            selectedTag = (String) buttonView.getTag();
            buttonView.setTextColor(getResources().getColor(R.color.common_bg_top));
        }else{
            buttonView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Writes the private tab index for code outside the class; only the value is stored, and no
     * view is changed.
     */
    public static void setCurrentTab(PPersAtenFansActivity profileActivity, int currentTab) {
        profileActivity.currentTab = currentTab;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_title:
                this.finish();
                break;

            case R.id.p_radio_btn1:
                // Pager positions 0 and 1 match the adapter's attention and fans pages.
                viewPager.setCurrentItem(0);
                break;
            case R.id.p_radio_btn2:
                viewPager.setCurrentItem(1);
                break;
        }
    }


   //我的关注 && 我的粉丝
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles;
        final PPersAtenFansActivity  activity;
        public MyPagerAdapter(PPersAtenFansActivity activity,FragmentManager fm) {
            super(fm);
            this.activity = activity;
            // Page titles come from the same strings as the radio buttons, and getCount is their
            // length, 2.
            pageTitles = new String[]{
                    activity.getResources().getString(R.string.biao_p_attention),
                    activity.getResources().getString(R.string.biao_p_fans)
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
         * These cached fragments are filled by getItem. FragmentPagerAdapter only calls getItem
         * when its FragmentManager has no fragment for that position, so a restored fragment never
         * reaches these fields.
         */
        public MyConcernListFragment concernFragment;
        public MyFansListFragment fansFragment;
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Any position other than 0 or 1 yields null; getCount keeps the pager within those
            // two.
            switch (position) {
                case 0:
                    if(concernFragment == null)
                        concernFragment = new MyConcernListFragment();
                    fragment = concernFragment;
                    break;
                case 1:
                    if(fansFragment == null)
                        fansFragment = new MyFansListFragment();
                    fragment = fansFragment;
                    break;
            }

            return fragment;
        }
    }
}
