/*
 * Claw-game home screen: a custom top bar, a tab strip with a ViewPager that holds one
 * ClawGameListFragment per tab, and a barrage area for win notices. The tab list comes from
 * ClawGameTabPresenter, which is started only when the network is available; it calls showTabs,
 * which fills the parallel tabIds and tabNames lists and refreshes the pager and indicator.
 * Swiping to a page is passed to the presenter through selectTab, and the presenter can call back
 * onTabSelected. WawajiResultReceiveHelper runs between onStart and onStop and delivers win
 * results to onSuccess, which shows them as barrage messages.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.chat.WawajiResultReceiveHelper;
import com.bramevo.android.chat.data.ProfileData;
import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.BarrageView;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.customview.TabTitleTrackIndicatorWithNew;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.claw_game.contranct.ClawGameTabContract;
import com.rallerel.blued.ui.claw_game.presenter.ClawGameTabPresenter;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the presenter's view, this fragment is the click handler of the top bar and the callback
 * for claw-machine results.
 */
public class ClawGameTabFragment extends BaseFragment implements View.OnClickListener,
    WawajiResultReceiveHelper.IWawajiResultCallback,
    ClawGameTabContract.IView
{
    private Context activity;
    //Root view;
    private View rootView;

    //TopBar
    private ImageView backButton;
    private ImageView robotButton;
    private ImageView helpButton;
    private TextView titleText;

    //TabAdapter
    private IndicatorAdapter pagerAdapter;

    private TabTitleTrackIndicatorWithNew tabIndicator;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    /**
     * tabNames and tabIds are filled together, so index i in each describes the same tab; both
     * stay null until showTabs runs.
     */
    private List<String> tabNames;
    private List<String> tabIds;
    private NoDataAndLoadFailView loadFailView;

    private BarrageView barrageView;
    private WawajiResultReceiveHelper resultHelper;

    private ClawGameTabContract.IPresenter presenter;

    /**
     * Logs the entry event and shows this fragment in a TerminalActivity with its title and bottom
     * bars hidden, because the layout has its own top bar.
     */
    public static void launch(Context activity) {

        InstantLog.logEvent("wawa_list_in");

        Bundle bundle = new Bundle();
        TerminalActivity.hideTitleBar(bundle);
        TerminalActivity.hideBottomBar(bundle);
        TerminalActivity.showFragment(activity, ClawGameTabFragment.class, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The view is built once and reused, and setup order matters: initTopBar and initViews
        // must find the views before initPresenter changes their visibility or starts loading
        // tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_claw_game_tab, container, false);
            initPreData();
            initTopBar();
            initViews();
            initPresenter();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is created on first start and reused; it receives results only between start
        // and stop.
        if (resultHelper == null) {
            resultHelper = new WawajiResultReceiveHelper(this, AppInfo.getUIHandler());
        }
        resultHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // resultHelper is always set by onStart, which runs before onStop.
        resultHelper.stop();
    }

    @Override
    public void onSuccess(ProfileData profileData, String wawaImgUrl, String wawaName) {
        // A win result becomes one barrage message showing the winner's id, avatar and nickname,
        // with the prize name as the message text.
        if (profileData != null) {
            Log.v("drb", "onSuccess wawaName = " + wawaName);

            ChattingModel chattingModel = new ChattingModel();
            chattingModel.fromId = profileData.uid;
            chattingModel.fromAvatar = profileData.avatar;
            chattingModel.fromNickName = profileData.name;
            chattingModel.msgContent = wawaName;
            barrageView.addBarrage(chattingModel, 1);
        }
    }

    private void initPresenter() {
        Log.v("drb", "initTab");
        presenter = new ClawGameTabPresenter(activity, this, getFragmentActive());
        // Without a network the tab request is not sent; the fail view replaces the tabs, pager
        // and progress bar.
        boolean netAable = CommonMethod.isNetworkAvailable();
        if (netAable) {
            // 逻辑点：初始化tab
            presenter.start();
            tabIndicator.setVisibility(View.VISIBLE);
            loadFailView.hide();
            viewPager.setVisibility(View.VISIBLE);
        } else {
            loadFailView.showFail();
            tabIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initTopBar() {

        backButton = (ImageView) rootView.findViewById(R.id.ctt_left_img);
        robotButton = (ImageView) rootView.findViewById(R.id.claw_game_robot_btn);
        helpButton = (ImageView) rootView.findViewById(R.id.claw_game_help_btn);
        titleText = (TextView) rootView.findViewById(R.id.ctt_center);

        titleText.setText(R.string.claw_game);
        backButton.setOnClickListener(this);
        robotButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the result helper for good; onStop has already stopped it.
        resultHelper.destroy();
        InstantLog.logEvent("wawa_list_out");
    }

    private void initPreData() {
    }

    private void initViews() {
        loadFailView = (NoDataAndLoadFailView) rootView.findViewById(R.id.ll_load_failed);

        tabIndicator = (TabTitleTrackIndicatorWithNew) rootView.findViewById(R.id.tpi_live_list_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_live_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        barrageView = (BarrageView) rootView.findViewById(R.id.claw_game_barrage);

        // The adapter is created before any tabs are known; getCount is 0 while tabNames is null,
        // so the pager starts empty.
        pagerAdapter = new IndicatorAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes the page first, so the indicator is updated here to highlight
                // the new tab, and the presenter is told which tab is current.
                tabIndicator.updateSelectedTab(position);
                presenter.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showTabs(List<LiveTabModel> liveTabs) {
        // New lists are built on each call instead of editing the old ones, so the adapter sees
        // the full new tab set after notifyDataSetChanged.
        tabIds = new ArrayList<>();
        tabNames = new ArrayList<>();
        if (liveTabs != null) {
            for (int i = 0; i < liveTabs.size(); i++) {
                tabIds.add(liveTabs.get(i).id);
                tabNames.add(liveTabs.get(i).name);
            }
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
            tabIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // With only one tab the strip adds nothing, so it is hidden while the pager stays
            // visible.
            if (liveTabs.size() == 1) {
                tabIndicator.setVisibility(View.GONE);
            }

        } else {
            tabIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tab 0 is the pager's starting page, so only other positions are selected in the
        // indicator.
        if (position != 0) {
            tabIndicator.selectTab(position);
        }
    }

    @Override
    public void showLoading() {
        loadFailView.showFail();
        tabIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void showTabError() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ctt_left_img:
                getActivity().finish();
                break;
            case R.id.claw_game_robot_btn:
                WebViewShowInfoFragment.show(activity, BluedHttpUrl.getClawGameRobotUrl(), 7);
                break;
            case R.id.claw_game_help_btn:
                WebViewShowInfoFragment.show(activity, BluedHttpUrl.getClawGameHelpUrl(), 7);
                break;
        }
    }

    /**
     * Saves page state on leaving and builds pages again from tabIds on demand; it uses the
     * fragment manager from getFragmentManager.
     */
    class IndicatorAdapter extends FragmentStatePagerAdapter {

        public IndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Each page is a new list fragment bound to the id at the same index; tabIds must hold an
         * entry for every position that getCount reports.
         */
        public ClawGameListFragment createFragment(int index) {
            return ClawGameListFragment.newInstance(tabIds.get(index));
        }

        @Override
        public int getCount() {
            // The count comes from tabNames, which showTabs fills to the same length as tabIds.
            return tabNames == null ? 0 : tabNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }
}
