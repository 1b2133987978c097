/*
 * Shows the home screen's live section: a two-page pager (a live list and a followed list) under a
 * title bar with a ranking button and a start-live button. The start-live button depends on a live
 * state fetched from the server by requestLiveState. That request runs when the view is first
 * built, when the "live" home tab is clicked or refreshed, and on resume after more than five
 * minutes paused. A start-live click before any state has loaded sets startLivePending and asks
 * again, and the response handler then starts the live flow itself. The fragment joins
 * tab-selection, tab-click and list-refresh observers, and a later lifecycle callback removes each
 * one.
 */
package com.rallerel.blued.ui.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.activity.HomeTabFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CustomViewPager;
import com.rallerel.blued.customview.TabPageIndicatorWithDot;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.ui.discover.observer.LiveListSetSelectedTab;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.live.manager.LiveListRefreshObserver;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;

/**
 * 首页直播
 */
public class LiveNewFragment extends HomeTabFragment implements View.OnClickListener, LiveListSetSelectedTab.iLiveListSetSelectedTab,
        HomeTabClick.TabClickListener, LiveListRefreshObserver.ILiveListRefreshObserver {

    /**
     * Log tag, used by the live-state failure handler.
     */
    private String tag = LiveNewFragment.class.getSimpleName();

    private View rootView;
    private View titleView;
    private TextView lineTextView;

    private CustomViewPager viewPager;
    private MyAdapter pagerAdapter;
    private TabPageIndicatorWithDot tabIndicator;
    private ImageView createLiveButton;
    private ImageView rankButton;
    private ImageView visitorRemindDot;

    /**
     * Set only from a response with a non-empty data list, and only its first entry is kept;
     * passed to CommonMethod.startLive.
     */
    private BluedLiveState liveState;
    /**
     * Captured at the start of onCreateView, before initViewPager, because MyAdapter's field
     * initializer reads resources from it.
     */
    private Context activity;
    /**
     * Read by MyAdapter.getCount, so it decides how many pages the pager shows; resetPageCount
     * puts it back to 2.
     */
    public int pageCount = 2;
    /**
     * Zero means no pause has been recorded; onResume only checks elapsed time when it is
     * non-zero.
     */
    private long pauseTime;
    private int currentPage;
    /**
     * Snapshot of the stored visitor-remind flag; onLiveListRefresh only turns the dot on when
     * this is false.
     */
    private boolean hasNewVisitor;
    /**
     * Latest rank flag from LiveListRefreshObserver, stored as seen when the ranking page is
     * opened.
     */
    private int rankFlag;

    private boolean showCometTips;

    /**
     * 开直播逻辑：先联网获取状态，根据状态判断是否可开直播，该过程不阻塞用户操作
     */
    private boolean startLivePending = false;
    /**
     * True after a response with at least one state and false after a failure; onClick uses it to
     * choose between the cached liveState and a new request.
     */
    private boolean liveStateLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The inflated root is kept across view recreation so the pages and title bar are built
        // once. When it is reused it must first leave its old parent, since a view with a parent
        // cannot be added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, container, false);
            resetPageCount();
            initViewPager();
            initTitleBar();
            // Runs after initTitleBar because the response handler changes createLiveButton.
            requestLiveState();
            // Needs viewPager, so it must come after initViewPager.
            initArguments();
            pauseTime = 0;

            OfflineLog.log("SL");

            // Registered once per built root and removed in onDestroy.
            LiveListSetSelectedTab.getInstance().register(this);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time this tab becomes visible it registers for "live" tab clicks; the matching
        // unregister happens in onDestroy.
        if (isVisibleToUser) {
            HomeTabClick.register("live", this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        HomeTabClick.unregister("live", this, this);
        LiveListSetSelectedTab.getInstance().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refresh callbacks are received only between onStart and onStop, so visitorRemindDot is
        // changed only while the fragment is started.
        LiveListRefreshObserver.getInstance().register(this);
    }

    @Override
    public void onStop() {
        LiveListRefreshObserver.getInstance().unregister(this);
        super.onStop();
    }

    private void initArguments() {
        if (getArguments() != null) {
            // A true "ISCOMETIPS" argument asks for a jump to pager item 2.
            showCometTips = getArguments().getBoolean("ISCOMETIPS");
            if (showCometTips) {
                viewPager.setCurrentItem(2);
            }
        }
    }

    private void initViewPager() {

        viewPager = (CustomViewPager) rootView.findViewById(R.id.main_live_viewpager);
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);

        tabIndicator = (TabPageIndicatorWithDot) rootView.findViewById(R.id.vp_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        // The dot sits on the followed page (index 1); the page listener clears it and its stored
        // flag when that page is selected.
        if (BluedPreferences.shouldShowLiveFollowDot()) {
            tabIndicator.showDot(1);
        } else {
            tabIndicator.hideDot(1);
        }
    }

    private void initTitleBar() {
        titleView = rootView.findViewById(R.id.title);
        lineTextView = (TextView) titleView.findViewById(R.id.tv_common_line_thin);

        //排行榜
        rankButton = (ImageView) rootView.findViewById(R.id.ctt_left);
        rankButton.setImageResource(R.drawable.icon_live_ranking_list);
        rankButton.setVisibility(View.VISIBLE);
        rankButton.setOnClickListener(this);

        //访问者小红点
        visitorRemindDot = (ImageView) titleView.findViewById(R.id.img_new_remind_visitor);
        // The dot is only turned on here; otherwise it keeps the layout's default visibility.
        hasNewVisitor = BluedPreferences.hasNewVisitorRemind();
        if (hasNewVisitor) {
            visitorRemindDot.setVisibility(View.VISIBLE);
        }

        //开播
        createLiveButton = (ImageView) rootView.findViewById(R.id.ctt_right);
        createLiveButton.setImageResource(R.drawable.icon_title_apply_live);
        createLiveButton.setVisibility(View.VISIBLE);
        createLiveButton.setOnClickListener(this);

        //红点默认隐藏
        ImageView rightNewDot = (ImageView) titleView.findViewById(R.id.img_right_new_dot);
        rightNewDot.setVisibility(View.GONE);

    }

    private void requestLiveState() {

        // One handler type serves every call: parseEntity turns the JSON into a typed entity,
        // onData passes it to handleLiveState, and failures go to handleFailure.
        BluedUIHttpResponse handler = new BluedUIHttpResponse<BluedEntity>() {

            @Override
            public void onData(BluedEntity data) {
                handleLiveState((BluedEntityA) data);
            }

            @Override
            protected BluedEntity parseEntity(String responseData) {
                return parseLiveState(responseData);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, Object msg) {
                handleFailure(error, errorCode, (String) msg);
            }

            protected BluedEntityA<BluedLiveState> parseLiveState(String responseData) {
                Log.v("livestate", responseData);
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill
                // the data list with BluedLiveState objects.
                return new Gson().fromJson(responseData, new TypeToken<BluedEntityA<BluedLiveState>>() {}.getType());
            }

            public void handleLiveState(BluedEntityA<BluedLiveState> result) {
                try {
                    // A null or empty list leaves liveState and liveStateLoaded as they were.
                    if (result.data != null && result.data.size() > 0) {
                        liveStateLoaded = true;
                        liveState = result.data.get(0);

                        // A permission of 1 or 2 gets the start icon; any other value gets the
                        // apply icon.
                        if (1 == liveState.is_permission || 2 == liveState.is_permission) {
                            createLiveButton.setVisibility(View.VISIBLE);
                            createLiveButton.setImageResource(R.drawable.icon_title_start_live);
                        } else {
                            createLiveButton.setVisibility(View.VISIBLE);
                            createLiveButton.setImageResource(R.drawable.icon_title_apply_live);

                        }
                        // allow_applied decides visibility last, after the icon has been chosen.
                        // For example, is_permission 1 with allow_applied 0 sets the start icon
                        // but hides the button.
                        if (liveState.allow_applied == 0) {
                            createLiveButton.setVisibility(View.GONE);
                        } else {
                            createLiveButton.setVisibility(View.VISIBLE);
                        }

                        //根据被请求开播的标志来行动
                        if (startLivePending) {
                            // The flag is cleared before launching, so later responses from tab
                            // clicks or resume do not start a second live flow.
                            startLivePending = false;

                            BluedPreferences.setStartLiveClicked();
                            CommonMethod.startLive(activity, liveState);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Throwable error, int errorCode,
                                      String msg) {
                super.handleFailure(error, errorCode, msg);
                // Clearing the flag makes the next start-live click request the state again
                // instead of using the old liveState.
                liveStateLoaded = false;
                Log.v(tag, "onFailure, error:" + error);
            }

        };

        String uid = UserInfo.getInstance().getLoginUserInfo().getUid();
        // The state is requested for the logged-in user's uid.
        CommonHttpUtils.getLiveState(handler, uid, requestHost);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //排行榜
            case R.id.ctt_left: {
                //这里需要把小红点隐藏掉，并更新sharepreference
                BluedPreferences.setSeenLiveRankFlag(rankFlag);
                BluedPreferences.clearNewVisitorRemind();
                // Opening the ranking clears the visitor dot both on screen and in preferences.
                visitorRemindDot.setVisibility(View.GONE);
                //进入排行榜H5页面
                LiveRankWebViewFragment.show(getActivity(), 0);
            }
            break;

            //开直播
            case R.id.ctt_right: {
                InstantLog.log("live_start_from_livelist");
                // liveStateLoaded的初始值是false，如果请求失败的话也会是false
                // 当liveState丢失的时候，要开播之前就需要先请求一次liveState。
                if (!liveStateLoaded) {
                    // The click is remembered, and handleLiveState starts the live flow once a
                    // non-empty response arrives.
                    startLivePending = true;
                    requestLiveState();
                } else {
                    // With a loaded state the live flow starts at once, without a new request.
                    BluedPreferences.setStartLiveClicked();
                    CommonMethod.startLive(activity, liveState);
                }
            }
            break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            // Every page change hides the soft keyboard, records the page, and sets the title
            // underline for that page.
            KeyboardTool.hideKeyboard(getActivity());
            currentPage = position;
            switch (currentPage) {
                case 0:
                    lineTextView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    lineTextView.setVisibility(View.GONE);
                    // Selecting the followed page clears its dot and the stored flag, so
                    // initViewPager will not show it again.
                    tabIndicator.hideDot(1);
                    BluedPreferences.hideLiveFollowDot();
                    break;
                case 2:
                    lineTextView.setVisibility(View.VISIBLE);
                    viewPager.setChildId(R.id.recommend_lay);
                    break;
            }
        }
    };

    @Override
    public void onLiveListRefresh(boolean isSend) {
        // The rank flag is refreshed on every list refresh, whether or not the dot changes.
        rankFlag = LiveListRefreshObserver.getRankFlag();
        // The dot is shown only for a refresh that sends a visitor while no remind was stored. A
        // stored remind has already shown the dot in initTitleBar.
        if (!hasNewVisitor && isSend) {
            visitorRemindDot.setVisibility(View.VISIBLE);
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Titles are looked up by page position, so the array needs at least pageCount entries.
         */
        private String[] titles = activity.getResources().getStringArray(R.array.live_new_title);
        FragmentManager fragmentManager;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int num) {
            BaseFragment result = null;
            // Only positions 0 and 1 build pages, matching the default pageCount of 2.
            switch (num) {
                case 0:
                    result = new LiveListTabNewFragment();
                    break;
                case 1:
                    result = new LiveListFollowFragment();
                    break;
            }
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private void resetPageCount() {
        pageCount = 2;
    }

    @Override
    public void onPause() {
        // Recorded so onResume can measure how long the fragment was paused.
        pauseTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pauseTime != 0) {
            //超过五分钟就重新拉一次state
            if (System.currentTimeMillis() - pauseTime > 1000 * 60 * 5) {
                requestLiveState();
            }
            // Reset so a resume without a new pause does not compare against an old time.
            pauseTime = 0;
        }

        // Only the flag is refreshed here; the dot's visibility is left as it is.
        hasNewVisitor = BluedPreferences.hasNewVisitorRemind();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onTabClick(String tab) {//切换到直播TAB时刷新
        // Clicks on other home tabs are ignored; a "live" click refetches the live state.
        if ("live".equals(tab)) {
            requestLiveState();
        }
    }

    @Override
    public void onTabRefresh(String tab) {
        // A refresh is handled exactly like a click.
        onTabClick(tab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super receives every result afterwards.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100: {//举报动态
                    if (data != null) {
                        if (!"".equals(data.toString())) {
                            String string_edit = data.getStringExtra("string_edit");
                            // A report is sent only when a non-empty reason came back in
                            // "string_edit", together with the returned feed_id.
                            if (!TextUtils.isEmpty(string_edit)) {
                                String feed_id = data.getStringExtra("feed_id");
                                reportFeed(feed_id, string_edit);
                            }
                        }
                    }
                }
                break;
                case 10111: {//反馈意见
                    if (!TextUtils.isEmpty(data.getStringExtra("string_edit"))) {
                        // A failure sets feedbackFailed in onUIFailure. onLoadFinish then shows
                        // one error toast and clears the flag, so the error is reported once per
                        // request.
                        CommonHttpUtils.sendFeedback(data.getStringExtra("string_edit"), new BluedUIHttpResponse<BluedEntity>(requestHost) {

                            @Override
                            protected void onData(BluedEntity entiry) {
                                AppMethods.showToast((CharSequence) LiveNewFragment.this.getString(R.string.Live_feedback_success));
                            }

                            @Override
                            public boolean onUIFailure(int errorCode, String message, String responseData) {
                                feedbackFailed = true;
                                return super.onUIFailure(errorCode, message, responseData);
                            }

                            @Override
                            protected void onLoadFinish() {
                                if (feedbackFailed) {
                                    feedbackFailed = false;
                                    AppMethods.showToast((CharSequence) activity.getString(R.string.feedback_error));
                                }
                                super.onLoadFinish();
                            }
                        }, requestHost);
                    }

                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 反馈失败标志位
    private Boolean feedbackFailed = false;

    private void reportFeed(String feedsID, String reason) {
        // Only success is handled here, with a toast; failures go through the handler's base
        // behavior.
        BluedUIHttpResponse<BluedEntity> handler = new BluedUIHttpResponse<BluedEntity>(requestHost) {

            @Override
            protected void onData(BluedEntity data) {
                AppMethods.showToastById(R.string.report_success);
            }
        };
        CommonHttpUtils.reportFeed(activity, handler,
                feedsID, reason, requestHost);
    }

    @Override
    public void setSelectedTab(int tab) {
        // Indexes at or beyond the adapter count are ignored; for example, tab 2 with a count of 2
        // does nothing.
        if (tab < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(tab);
        }
    }

}
