/*
 * Shows a two-page pager, the user's group list and group notifications, switched either by
 * swiping or by two radio buttons in the title bar. Button clicks move the pager, page changes go
 * to a GroupPageChangeListener, and selectTab lets other code check the button at a given index.
 * The checked state drives only the button text color. The adapter keeps the single fragment it
 * creates for each page, and the activity forwards every activity result to whichever of those
 * fragments exist. currentPage is stored here but is read and written only through the static
 * accessors.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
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
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.MyGroupListFragment;
import com.rallerel.blued.fragment.MyGroupNotifyFragment;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import unnamed.GroupPageChangeListener;

public class GroupListAndNotifyActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private View titleBar;
    private TextView leftTitle;
    private RadioGroup radioGroup;
    private RadioButton listRadio, notifyRadio;

    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;

    private int currentPage;

    private String tag = GroupListAndNotifyActivity.class.getSimpleName();

    /**
     * Static accessors for currentPage; nothing else in this class reads or writes it.
     */
    public static int getCurrentPage(GroupListAndNotifyActivity ctx) {
        return ctx.currentPage;
    }

    public static void setCurrentPage(GroupListAndNotifyActivity ctx, int page) {
        ctx.currentPage = page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_and_notify);

        titleBar = findViewById(R.id.title);

        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);

        leftTitle.setOnClickListener(this);

        radioGroup = (RadioGroup) titleBar.findViewById(R.id.p_radiog);
        listRadio = (RadioButton) titleBar.findViewById(R.id.p_radio_btn1);
        listRadio.setText(getResources().getString(R.string.mygroup_list));
        listRadio.setOnCheckedChangeListener(this);
        listRadio.setOnClickListener(this);
        notifyRadio = (RadioButton) titleBar.findViewById(R.id.p_radio_btn2);
        notifyRadio.setText(getResources().getString(R.string.group_notification));
        notifyRadio.setOnCheckedChangeListener(this);
        notifyRadio.setOnClickListener(this);

        // The listeners are attached before this call, so it already runs onCheckedChanged and
        // gives the first tab its highlighted color.
        listRadio.setChecked(true);

        viewPager = (ViewPager) findViewById(R.id.p_viewpager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());

        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs rebuilds
        // neither page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // pageChangeListener is set by a field initializer, so it already holds its value when
        // onCreate runs even though it is declared further down.
        viewPager.setOnPageChangeListener(pageChangeListener);

        // The support ViewPager applies page transformers only from Honeycomb (API 11) on, so
        // older devices keep plain paging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }

    }

    // 被翻页触发
    private ViewPager.OnPageChangeListener pageChangeListener = new GroupPageChangeListener(this);

    // 切换高亮
    public final void selectTab(int index) {
        ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
    }

    /**
     * Both radio buttons share this listener: the checked one takes the common_bg_top color and an
     * unchecked one reverts to white.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            button.setTextColor(getResources().getColor(R.color.common_bg_top));
        } else {
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;

            // The button ids map straight to pager positions 0 and 1, matching the cases in the
            // adapter's getItem.
            case R.id.p_radio_btn1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.p_radio_btn2:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Each result goes to both fragments without looking at the request code, so each fragment has
     * to ignore codes it did not start. A fragment is skipped while the adapter has not created it
     * yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pagerAdapter.listFragment != null) {
            pagerAdapter.listFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (pagerAdapter.notifyFragment != null) {
            pagerAdapter.notifyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The page count and the titles both come from the titles array. Adding a page therefore needs
     * a title there and a matching case in getItem.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public MyGroupListFragment listFragment;
        public MyGroupNotifyFragment notifyFragment;

        final GroupListAndNotifyActivity activity;

        public MyPagerAdapter(GroupListAndNotifyActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            titles = new String[]{
                activity.getResources().getString(R.string.mygroup_list),
                activity.getResources().getString(R.string.group_notification)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions other than 0 and 1, and that null is what gets returned.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // Each page fragment is created once and kept in a public field, so the
                    // activity's onActivityResult can reach it later.
                    if (listFragment == null) {
                        listFragment = new MyGroupListFragment();
                    }
                    fragment = listFragment;
                    break;
                case 1:
                    if (notifyFragment == null) {
                        notifyFragment = new MyGroupNotifyFragment();
                    }
                    fragment = notifyFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

    }
}
