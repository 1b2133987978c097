/*
 * Shows a feed with two pages, nearby and follows, in a ViewPager bound to a sliding tab strip.
 * Tapping the center title or its arrow toggles the strip's visibility. It also swaps the title
 * between the generic feed_main text and the current tab's name, using the shared currentTab and
 * isShow. The right button opens PublishedFeedActivity for a result, and that result is handed on
 * to both cached page fragments. One page change listener, built with this activity, serves both
 * the pager and the strip. The static accessors let it and the FeedDelayedTask posted at startup
 * read and change this state.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PagerSlidingTabStripForFeed;
import com.rallerel.blued.fragment.FeedFollowsFragment;
import com.rallerel.blued.fragment.FeedNearbyFragment;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import unnamed.FeedDelayedTask;
import unnamed.FeedPageChangeListener;

public class PPersFeedActivity extends BaseActivity implements View.OnClickListener{

    private String tag = PPersFeedActivity.class.getSimpleName();
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private ImageView arrowView;
    private TextView rightTitle;
    private int currentTab;
    /**
     * True while the tab strip is visible; it starts true, matching the strip's initial visible
     * state and the down arrow.
     */
    private boolean isShow = true;
    private ViewPager pFeedPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Created while the activity is constructed on the main thread, so tasks posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Static, so a single value is shared by every instance of this activity and lives beyond any
     * one of them.
     */
    public static int feedTab = 0;

    private ViewPager.OnPageChangeListener myOnPageChangeListener = new FeedPageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_p_feed);

        titleBar = findViewById(R.id.title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        centerTitle.setText(R.string.feed_main);
        // The center title and the arrow image both get this listener, and onClick handles them
        // the same way.
        centerTitle.setOnClickListener(this);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);

        rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
        rightTitle.setVisibility(View.VISIBLE);
        // The right slot is shown as an edit icon and opens the publish screen.
        rightTitle.setBackgroundResource(R.drawable.icon_edit);
        rightTitle.setOnClickListener(this);

        arrowView = (ImageView)titleBar.findViewById(R.id.center_title_iv);
        arrowView.setOnClickListener(this);
        arrowView.setVisibility(View.VISIBLE);


        //viewpager 事件监听
        pFeedPager = (ViewPager) findViewById(R.id.p_feed_viewpager);
        pagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
        // With two pages, a limit of 2 creates and keeps both feed fragments at once.
        pFeedPager.setOffscreenPageLimit(2);
        pFeedPager.setAdapter(pagerAdapter);
        pFeedPager.setOnPageChangeListener(myOnPageChangeListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            pFeedPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }

        // 设置滚动条
        pStripForFeed = (PagerSlidingTabStripForFeed) findViewById(R.id.p_feed_switch_topbar);
        pStripForFeed.setTabsFixed();
        // The same listener object goes to the strip as well. setViewPager comes after it, so the
        // strip already holds the listener when it binds to the pager.
        pStripForFeed.setOnPageChangeListener(myOnPageChangeListener);
        pStripForFeed.setViewPager(pFeedPager);

        // Runs FeedDelayedTask, which is given this activity, 3000 ms after onCreate.
        handler.postDelayed(new FeedDelayedTask(this),3000);

    }





    /**
     * Maps currentTab to a title in adapter page order: 0 gives feed_nearby and 1 gives
     * feed_attention. Any other value leaves the text unchanged.
     */
    private void updateTitle(){
        switch (currentTab) {
            case 0:
                centerTitle.setText(getResources().getString(R.string.feed_nearby));
                break;
            case 1:
                centerTitle.setText(getResources().getString(R.string.feed_attention));
                break;
        }
    }

    /**
     * The static wrappers let code outside the class refresh the title and read or write the tab
     * index and visibility flag. refreshTitle uses whatever currentTab holds at that moment.
     */
    public static void refreshTitle(PPersFeedActivity profileActivity) {
        profileActivity.updateTitle();
    }

    public static void setCurrentTab(PPersFeedActivity profileActivity,int currentTab) {
        profileActivity.currentTab = currentTab;
    }

    public static void setTabsVisible(PPersFeedActivity personalActivity,boolean currentTabsVisible) {
        personalActivity.isShow = currentTabsVisible;
    }

    public static boolean isTabsVisible(PPersFeedActivity personalActivity) {
        return personalActivity.isShow;
    }

    public static PagerSlidingTabStripForFeed getTabStrip(PPersFeedActivity personalActivity) {
        return personalActivity.pStripForFeed;
    }

    /**
     * Assigned in onCreate; getTabStrip returns null before that.
     */
    private PagerSlidingTabStripForFeed pStripForFeed;


    public static TextView getCenterTitle(PPersFeedActivity feedActivity) {
        return feedActivity.centerTitle;
    }

    public static ImageView getArrowView(PPersFeedActivity feedActivity) {
        return feedActivity.arrowView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_title:
                this.finish();
                break;
            case R.id.center_title:
                // Toggle example: with currentTab 1 and the strip visible, a tap hides the strip,
                // shows the up arrow and sets the title to feed_attention. A second tap restores
                // feed_main, the down arrow and the strip.
                if(isShow){
                    arrowView.setImageResource(R.drawable.icon_arrowup);
                    isShow = false;
                    pStripForFeed.setVisibility(View.GONE);
                    this.updateTitle();
                }else{
                    centerTitle.setText(getResources().getString(R.string.feed_main));
                    arrowView.setImageResource(R.drawable.icon_arrowdown);
                    isShow = true;
                    pStripForFeed.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.center_title_iv:
                // Same toggle as the center title, so tapping either the text or the arrow behaves
                // alike.
                if(isShow){
                    arrowView.setImageResource(R.drawable.icon_arrowup);
                    isShow = false;
                    pStripForFeed.setVisibility(View.GONE);
                    this.updateTitle();
                }else{
                    centerTitle.setText(getResources().getString(R.string.feed_main));
                    arrowView.setImageResource(R.drawable.icon_arrowdown);
                    isShow = true;
                    pStripForFeed.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.right_title:
                //跳转到发feeds的intent
                Intent intent = new Intent(PPersFeedActivity.this, PublishedFeedActivity.class);
                // Request code 200 is what the fragments see when the result comes back through
                // onActivityResult.
                startActivityForResult(intent,200);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is forwarded to both cached fragments, so each
        // one filters on requestCode itself. A fragment field is null if instantiateItem never ran
        // for that page, and that page then gets nothing.
        if(pagerAdapter.nearbyFragment !=null){
            pagerAdapter.nearbyFragment.onActivityResult(requestCode,resultCode,data);
        }

        if(pagerAdapter.followsFragment != null){
            pagerAdapter.followsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //用adapter管理fragment
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles;
        final PPersFeedActivity activity;
        public MyPagerAdapter(PPersFeedActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
            pageTitles = new String[]{
                    activity.getResources().getString(R.string.feed_nearby),
                    activity.getResources().getString(R.string.feed_attention)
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
         * Set by getItem for new fragments and by instantiateItem for ones the FragmentManager
         * restored.
         */
        public FeedNearbyFragment nearbyFragment;
        public FeedFollowsFragment followsFragment;
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    // Each fragment is built at most once per adapter instance and then reused for
                    // its position.
                    if(nearbyFragment == null)
                        nearbyFragment = new FeedNearbyFragment();
                    fragment = nearbyFragment;
                    break;
                case 1:
                    if(followsFragment == null)
                        followsFragment = new FeedFollowsFragment();
                    fragment = followsFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns a fragment the FragmentManager already holds for this
            // position, without calling getItem. Capturing it here keeps the fields pointing at
            // restored fragments after the activity is recreated, which getItem alone would miss.
            Object item = super.instantiateItem(container, position);
            if (item instanceof FeedNearbyFragment) nearbyFragment = (FeedNearbyFragment) item;
            else if (item instanceof FeedFollowsFragment) followsFragment = (FeedFollowsFragment) item;
            return item;
        }
    }

}
