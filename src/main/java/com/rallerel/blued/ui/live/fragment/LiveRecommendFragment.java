/*
 * Shows live rooms split into tabs that come from the server. showTabs fills three index-aligned
 * lists, and IndicatorAdapter reads them by position to build each page. The presenter is created
 * in onViewCreated, while the views and adapter are built in onContentViewCreated.
 * setUserVisibleHint starts the presenter when network is available and passes visibility on to
 * the page currently shown. The living-count banner is updated through LivingCountRefreshObserver,
 * whose registration and the tag-selection registration both end in onDestroy.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.similarity.activity.PreloadFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.customview.TabTitleTrackIndicatorWithDot;
import com.rallerel.blued.ui.discover.observer.LiveTagsSetSelectedTab;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.live.contract.LiveRecommendContract;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.manager.LivingCountRefreshObserver;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.ui.live.presenter.LiveRecommendPresenter;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab page whose tabs come from the presenter. Each tab is a LiveListTabChildFragment built from the id
 * and type at the same index. Views are found in onContentViewCreated, so they stay null until it
 * runs.
 */
public class LiveRecommendFragment extends PreloadFragment implements LiveTagsSetSelectedTab.iLiveTagsSetSelectedTab,
        LiveRecommendContract.IView, LivingCountRefreshObserver.ILivingCountRefreshObserver {

    /**
     * Set from getActivity in onCreateView; used to inflate the tab layout and to load the banner
     * strings.
     */
    private Context context;
    private View rootView;
    private ViewPager tabViewPager;
    private ProgressBar progressBar;
    private TabTitleTrackIndicatorWithDot tabIndicator;
    private LinearLayout countLayout;
    private ImageView arrowImage;
    private TextView livingCountText;
    private NoDataAndLoadFailView loadFailView;

    private LiveRecommendContract.IPresenter presenter;

    // only id only title only type into onetab
    private List<String> tabIds;
    /**
     * Entry i of the ids, titles and types lists describes tab i. getCount uses the size of the
     * titles list, while getFragment reads ids and types at the same index.
     */
    private List<String> tabTitles;
    private List<Integer> tabTypes;

    /**
     * Created in initViews, so callers that may run earlier check it for null.
     */
    private IndicatorAdapter indicatorAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // 切换 tab
        if (tabViewPager != null && tabIndicator != null){
            Log.v("rrrb", "onResume setCurrentItem = " + currentTabIndex);
            tabViewPager.setCurrentItem(currentTabIndex);
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v("drb", "onAttach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("drb", "setUserVisibleHint = " + isVisibleToUser);

        if (isVisibleToUser) {
            // With a network, the presenter loads the tabs and the tab views are shown; without
            // one, only the load-failure view is shown.
            if (CommonMethod.isNetworkAvailable()) {
                presenter.start();
                tabIndicator.setVisibility(View.VISIBLE);
                loadFailView.hide();
                tabViewPager.setVisibility(View.VISIBLE);
            } else {
                loadFailView.showLoadFail();
                tabIndicator.setVisibility(View.GONE);
                tabViewPager.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            
            if (indicatorAdapter != null) {
                LiveListTabChildFragment tabFragment = indicatorAdapter.getPrimaryFragment();
                if (tabFragment != null) {
                    // The page currently shown is registered for "live" tab clicks and gets the
                    // same visibility hint, so it reacts to the home tab.
                    HomeTabClick.register("live", tabFragment, tabFragment);

                    tabFragment.setUserVisibleHint(isVisibleToUser);
                }
            }

        } else {

            if (indicatorAdapter != null) {
                LiveListTabChildFragment tabFragment = indicatorAdapter.getPrimaryFragment();
                if (tabFragment != null) {
                    tabFragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onContentViewCreated(View view) {
        rootView = view;

        // With attachToRoot true, the tab layout is added directly inside the view given by the
        // base class.
        LayoutInflater.from(context).inflate(R.layout.fragment_live_tab, ((ViewGroup) rootView), true);

        LiveTagsSetSelectedTab.getInstance().register(this);
        initData();
        initViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setUserVisibleHint and onPageSelected both call the presenter, so it has to exist before
        // either of them runs.
        presenter = new LiveRecommendPresenter(context, this, requestHost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LivingCountRefreshObserver.getInstance().unregister(this);
        LiveTagsSetSelectedTab.getInstance().unregister(this);
    }

    private void initData() {
        // The lists start empty so getCount returns 0 until showTabs fills them.
        tabIds = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTypes = new ArrayList<>();

        LivingCountRefreshObserver.getInstance().register(this);
    }

    private void initViews() {
        countLayout = (LinearLayout) rootView.findViewById(R.id.layout_living_count);
        arrowImage = (ImageView) countLayout.findViewById(R.id.iv_arrow_right);
        loadFailView = (NoDataAndLoadFailView) rootView.findViewById(R.id.ll_load_failed);
        livingCountText = (TextView) countLayout.findViewById(R.id.tv_living_count);

        tabIndicator = (TabTitleTrackIndicatorWithDot) rootView.findViewById(R.id.tpi_live_list_tab);
        tabViewPager = (ViewPager) rootView.findViewById(R.id.vp_live_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // A state adapter on the child fragment manager, so tab pages belong to this fragment and
        // can be destroyed and rebuilt as the user pages.
        indicatorAdapter = new IndicatorAdapter(getChildFragmentManager());
        tabViewPager.setAdapter(indicatorAdapter);

        tabIndicator.setViewPager(tabViewPager);


        final Fragment parentFragment = getParentFragment();
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The banner click turns the parent's pager to item 2 when the parent is a
                    // LiveFragment; a different parent type throws ClassCastException, which is
                    // caught.
                    LiveFragment liveFragment = (LiveFragment) parentFragment;
                    liveFragment.getViewPager().setCurrentItem(2);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab clears its dot, asks the presenter to load that index, tells the
                // tab pages that it is shown (the visible one lists its rooms), and saves the index
                // for onResume.
                tabIndicator.hideDot(position);
                presenter.loadTab(position);
                LiveTabNewObserver.getInstance().notifyTabShown();
                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void updateLivingCount(int count) {
        // A count of zero or less hides the text and the arrow. Otherwise the text is the first
        // notice followed by the second notice with the formatted count put in place of %s.
        if (count > 0) {
            String countString = LiveListDataUtils.formatCount(count);
            String notice2 = context.getString(R.string.liveVideo_videoList_label_LivingHostNotice2);
            // 替换 %s
            String description = context.getString(R.string.liveVideo_videoList_label_LivingHostNotice1) + String.format(notice2, countString);
            livingCountText.setText(description);
            livingCountText.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            livingCountText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabs(List<LiveTabModel> tabList) {
        // The lists are replaced, not cleared, so every index matches the new tab list; a null tab
        // list leaves them empty and hides the tabs.
        tabIds = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTypes = new ArrayList<>();

        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i++) {
                tabIds.add(tabList.get(i).id);
                tabTitles.add(tabList.get(i).name);
                tabTypes.add(tabList.get(i).type);

                Log.v("drb", "tabList.get(i).type = " + tabList.get(i).type);
            }
            // The adapter is told first so the indicator reads the new count when it rebuilds its
            // titles.
            indicatorAdapter.notifyDataSetChanged();

            tabIndicator.notifyDataSetChanged();
            tabIndicator.setVisibility(View.VISIBLE);
            tabViewPager.setVisibility(View.VISIBLE);
        } else {
            tabIndicator.setVisibility(View.GONE);
            tabViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        loadFailView.showLoadFail();
        tabIndicator.setVisibility(View.GONE);
        tabViewPager.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Only the progress bar is hidden; the tab views are shown again by showTabs or
        // setUserVisibleHint.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void selectTab(int position) {
        // Tab 0 never gets a dot; any other position does.
        if (position != 0) {
            tabIndicator.showDot(position);
        }
    }

    private String selectedTabId;
    /**
     * Updated in onPageSelected and reapplied in onResume; starts at 0.
     */
    private int currentTabIndex = 0;

    @Override
    public void selectTabById(String tabId) {
        selectedTabId = tabId;

        // Returns early before the lists or views exist; the id has already been stored in
        // selectedTabId.
        if (tabIds == null || tabViewPager == null) {
            return;
        }
        for (int i = 0; i < tabIds.size(); i++) {
            // The first tab whose id equals the requested one is selected; an empty id matches no
            // tab.
            if (!TextUtils.isEmpty(selectedTabId) && selectedTabId.equals(tabIds.get(i))) {
                // 切换 tab
                tabViewPager.setCurrentItem(i);
                Log.v("rrrb", "notifySetTab setCurrentItem = " + i);
                break;
            }
        }
    }

    class IndicatorAdapter extends FragmentStatePagerAdapter {
        /**
         * Set in setPrimaryItem, which the pager calls for the page currently shown;
         * setUserVisibleHint reads it through getPrimaryFragment.
         */
        LiveListTabChildFragment primaryFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            if (object instanceof LiveListTabChildFragment) {
                primaryFragment = (LiveListTabChildFragment) object;
            }
        }

        public LiveListTabChildFragment getPrimaryFragment() {
            return primaryFragment;
        }

        public IndicatorAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public LiveListTabChildFragment getFragment(int position) {
            // A new page is built each time the state adapter asks for one, from the id and type
            // at that position.
            return LiveListTabChildFragment.newInstance(tabIds.get(position), tabTypes.get(position));
        }

        @Override
        public int getCount() {
            // Returns 0 when the titles list is null, so the pager shows no pages.
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
