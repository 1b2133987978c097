/*
 * Runs the live-streaming list screen. It holds a banner carousel, a living-count bar, a one-time
 * tip strip, a floating red-bag view and a ViewPager of category tabs, all inside one
 * pull-to-refresh layout. A pull sends refresh, scroll-to-top and reload through
 * LiveTabNewObserver to the child pages, then asks the presenter for banners, the living count and
 * the list. The presenter answers through IView callbacks such as showBanners, showLivingCount and
 * onRefreshFinished. Each tab's model is cached as JSON in BluedPreferences, and the cache is
 * compared against the tabs from BluedConfig to put a dot on new or changed tabs.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.google.gson.Gson;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.CirclePageIndicator;
import com.rallerel.blued.customview.FloatReddishBag;
import com.rallerel.blued.customview.LiveHotPullToRefreshLayout;
import com.rallerel.blued.customview.PageTabLayout;
import com.rallerel.blued.customview.ShapeTextView;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.discover.observer.LiveTagsSetSelectedTab;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.live.contract.LiveListHotContract;
import com.rallerel.blued.ui.live.manager.LiveFloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.model.BannerModel;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveClassifyTabModel;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.ui.live.presenter.LiveListHotPresenter;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with four observer singletons when its view is first built and removes itself from
 * them in onDestroy, so the observers can call back into it for scroll, refresh and tab-selection
 * events.
 */
public class LiveListTabNewFragment extends BaseFragment implements View.OnClickListener,
        LiveTagsSetSelectedTab.iLiveTagsSetSelectedTab,
        HomeTabClick.TabClickListener, LiveListHotContract.IView,
        LiveFloatRedBagViewScrollObserver.IFloatRedBagViewScrollObserver,
        LiveSwipeRefreshObserver.IEnableRefeshObserver, LiveTabNewObserver.ILiveTabRefreshObserver {
    private View rootView;
    private Context context;
    private LiveListHotContract.IPresenter presenter;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private FrameLayout bannerLayout;
    private BannerPagerAdapter bannerAdapter;
    private List<View> bannerViews = new ArrayList<>();
    private List<BannerModel> banners = new ArrayList<>();
    public FloatReddishBag floatRedBag;
    private LiveHotPullToRefreshLayout refreshLayout;
    private boolean userVisible;
    private LinearLayout liveTipsLayout;
    /**
     * Tick counter for the tip strip. The first tick runs at once and each later one runs 1 s
     * apart, so 6 ticks hide the strip about 5 s after it appears.
     */
    private int tipsCountdown = 6;
    private LinearLayout livingCountLayout;
    private TextView livingCountText;
    public PageTabLayout tabLayout;
    private ViewPager mainViewPager;
    private MyAdapter pagerAdapter;
    /**
     * Filled in tab order in initViews, so index i matches tabModels index i.
     */
    public List<RelativeLayout> tabItemLayouts = new ArrayList<>();//存储tab rl
    /**
     * Zero means no pause is pending. Otherwise it holds the time of the earliest unhandled pause.
     */
    private long pausedTime;
    /**
     * Positions that have already been auto-refreshed, newest first, for example "2,0" after tab 2
     * is first selected. Starting at "0" means the first tab never triggers the on-select refresh.
     */
    private String selectedTabIds = "0";//已经浏览过的tab位置 "," 隔开(默认推荐0)
    public List<LiveTabModel> tabModels;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is kept across view recreation. On later calls it is detached from its
        // old parent, because adding a view that still has a parent to the new container throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_tab_new, container, false);
            initData();
            initViews();
            // Registration happens only on first inflation, which matches the single unregister
            // pass in onDestroy.
            LiveFloatRedBagViewScrollObserver.getInstance().register(this);
            LiveSwipeRefreshObserver.getInstance().register(this);
            LiveTabNewObserver.getInstance().register(this);
            LiveTagsSetSelectedTab.getInstance().register(this);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The "live" home-tab listener is added only once this page becomes visible to the
            // user.
            HomeTabClick.addTabClickListener("live", this, this);
            // 监听tab点击事件
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes after a pause longer than 5 minutes (1000*60*5 = 300000 ms). If the page is
        // not visible, pausedTime is kept, so a later visible resume still measures from the first
        // pause.
        if (userVisible && pausedTime != 0) {
            long now = System.currentTimeMillis();
            if (now - pausedTime > 1000 * 60 * 5) {
                refreshLayout.setRefreshing();
            }
            pausedTime = 0;
        }
        if (floatRedBag != null) {
            floatRedBag.loadData(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the first pause is recorded, so repeated pauses without a visible resume do not
        // push the time forward.
        if (pausedTime == 0) {
            pausedTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HomeTabClick.removeTabClickListener("live", this, this);
        LiveFloatRedBagViewScrollObserver.getInstance().unregister(this);
        LiveSwipeRefreshObserver.getInstance().unregister(this);
        LiveTabNewObserver.getInstance().unregister(this);
        LiveTagsSetSelectedTab.getInstance().unregister(this);
    }

    /**
     * Must run before initViews, which reads tabModels and calls the presenter.
     */
    private void initData() {
        presenter = new LiveListHotPresenter(context, this, new LiveListCommonModel());
        tabModels = BluedConfig.getInstance().getLiveTabs(context);
        for (LiveTabModel model : tabModels) {
            Log.v("list", "name = " + model.name + " -- type = " + model.type);
        }
    }

    private void initViews() {
        bannerLayout = (FrameLayout) rootView.findViewById(R.id.live_banner);
        bannerPager = (AutoScrollViewPager) bannerLayout.findViewById(R.id.asvp_banner_hot_new);
        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setInterval(3000);

        bannerIndicator = (CirclePageIndicator) bannerLayout.findViewById(R.id.cpi_dot);
        bannerIndicator.setInterval(DensityUtils.dip2px(context, 6f));
        bannerIndicator.setViewPager(bannerPager);

        floatRedBag = (FloatReddishBag) rootView.findViewById(R.id.reddis_bag);
        floatRedBag.setFragment(this);
        floatRedBag.loadData(true);

        refreshLayout = (LiveHotPullToRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        // On a pull, child pages are told to refresh, scroll to top and reload before this
        // fragment reloads its own banners, count, list and red bag. The spinner is closed later
        // through onRefreshFinished.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onRefresh(PullToRefreshBase<View> refreshView) {
                LiveTabNewObserver.getInstance().notifyRefresh();
                LiveTabNewObserver.getInstance().notifyScrollToTop();
                LiveTabNewObserver.getInstance().notifyReload();
                refreshLayout.resetHeader();
                presenter.loadBanners();
                presenter.loadLivingCount();
                presenter.loadLiveList();
                floatRedBag.loadData(false);
            }
        });
        // Puts the layout into the refreshing state 500 ms after the views are built.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing();
            }
        }, 500);

        liveTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_tips);
        showLiveTips();

        livingCountLayout = (LinearLayout) rootView.findViewById(R.id.living_count);
        livingCountText = (TextView) rootView.findViewById(R.id.tv_living_count);
        livingCountLayout.setOnClickListener(this);

        mainViewPager = (ViewPager) refreshLayout.findViewById(R.id.main_live_new_viewpager);
        tabLayout = (PageTabLayout) refreshLayout.findViewById(R.id.tablayout);
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("page_type", 0);
        bundle = new Bundle();
        bundle.putInt("page_type", 1);

        pagerAdapter = new MyAdapter(getChildFragmentManager());
        mainViewPager.setAdapter(pagerAdapter);

        // Setting the limit to the tab count keeps every tab page alive, so swiping between tabs
        // does not rebuild them.
        mainViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(mainViewPager);
        // Tab positions line up with tabModels because the pager adapter's count is
        // tabModels.size().
        for (int i = 0; i < tabModels.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_list_new_tab_title, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.shape_layout);
            ShapeTextView textView = (ShapeTextView) view.findViewById(R.id.shape_tv);
            textView.setText(tabModels.get(i).name);
            tabItemLayouts.add(layout);
            tabLayout.getTabAt(i).setCustomView(view);
            // The first tab is colored by hand because onPageSelected does not fire for the page
            // shown at start.
            if (i == 0) {
                highlightTab(0);
            }
            ((ViewGroup) tabLayout.getTabAt(i).getCustomView().getParent()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a tab header asks the pages to scroll to the top.
                    LiveTabNewObserver.getInstance().notifyScrollToTop();
                }
            });
        }
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Recolors every tab so that only the selected one is highlighted. The size check
                // skips tabs whose layout was never recorded.
                for (int i = 0; i < tabModels.size(); i++) {
                    if (i < tabItemLayouts.size()) {
                        if (i == position) {
                            highlightTab(position);
                        } else {
                            unhighlightTab(i);
                        }
                    }
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both sides are wrapped in commas so that ids match whole. With
                        // selectedTabIds "10,0" and position 1, ",10,0," does not contain ",1,",
                        // so tab 1 still refreshes once and the list becomes "1,10,0".
                        if (!("," + selectedTabIds + ",").contains("," + position + ",")) {
                            refreshLayout.setRefreshing();
                            selectedTabIds = position + "," + selectedTabIds;
                        }
                    }
                }, 500);

                // 关闭 new红点提示
                hideTabDot(position);
                // 保存tab（用来判断请求数据是否有更新）
                saveTabAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        checkTabUpdates(tabModels);
    }

    /**
     * The dot lives inside the tab's custom view, so this only works after initViews has set that
     * view for the position.
     */
    private void showTabDot(int position) {
        ((ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.img_dot)).setVisibility(View.VISIBLE);
    }

    private void hideTabDot(int position) {
        ((ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.img_dot)).setVisibility(View.GONE);
    }

    /**
     * Only the text color changes: nafio_b for the selected tab and nafio_k in unhighlightTab.
     */
    public void highlightTab(int position) {
        ShapeTextView layout_tv = (ShapeTextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.shape_tv);
        layout_tv.setTextColor(context.getResources().getColor(R.color.nafio_b));
    }

    public void unhighlightTab(int position) {
        ShapeTextView layout_tv = (ShapeTextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.shape_tv);
        layout_tv.setTextColor(context.getResources().getColor(R.color.nafio_k));
    }

    /**
     * Position 0 always gets the recommendation page whatever its tab model says. Every other
     * position gets a child list built from that tab's id and type.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabModels.get(position).name;
        }

        @Override
        public int getCount() {
            return tabModels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // 推荐
            if (position == 0) {
                return new LiveRecommendNewFragment();
            }
            return LiveListTabChildFragment.newInstance(tabModels.get(position).id, tabModels.get(position).type);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Keeps one inflated page view per banner position in bannerViews and reuses it each time the
     * page is instantiated again.
     */
    class BannerPagerAdapter extends PagerAdapter {

        /**
         * A null list leaves the current banners unchanged but still notifies the pager.
         */
        public void setBanners(List<BannerModel> models) {
            if (models != null) {
                if (banners != null) {
                    banners.clear();
                } else {
                    banners = new ArrayList<>();
                }
                banners.addAll(models);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return banners != null ? banners.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, so a new banner list replaces the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = banners.get(position).url;

            // The view cache grows lazily to the banner count and never shrinks, so spare views
            // stay cached when the list gets shorter.
            while (bannerViews.size() < banners.size()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_live_banner_new, container, false);
                bannerViews.add(view);
            }
            View view = bannerViews.get(position);
            LoadOptions options = new LoadOptions();
            options.imageOnLoading = R.drawable.defaultpicture;
            options.imageOnFail = R.drawable.defaultpicture;

            ((AutoAttachRecyclingImageView) bannerViews.get(position).findViewById(R.id.aariv_banner))
                    .loadImage(banners.get(position).imgurl, options, null);
            // The show URL is reported once per BannerModel object. A fresh list from the server
            // carries new objects, so it reports again.
            if (!banners.get(position).isShowUrlVisited) {
                CommonHttpUtils.recommendPage(banners.get(position).show_url);
                banners.get(position).isShowUrlVisited = true;
            }
            bannerViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click URL, then opens the banner's url in the web view fragment.
                    CommonHttpUtils.recommendPage(banners.get(position).click_url);
                    WebViewShowInfoFragment.show(context, url, 9);
                }
            });
            // A cached view can still be attached from an earlier instantiate, so it is detached
            // before being added to the container again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(bannerViews.get(position));
            return bannerViews.get(position);
        }
    }

    /**
     * Scroll events reach the red bag only while this page is visible.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (userVisible) {
            floatRedBag.getCustomScrollListener().onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showLiveList(List<BluedLiveListData> data, boolean hasMore) {

    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void onLoadError(int type, int code, String msg, String lastId, String letter) {

    }

    /**
     * The indicator is hidden when there is a single banner. Auto-scroll restarts from item 0
     * before the new data is set.
     */
    @Override
    public void showBanners(List<BannerModel> models) {
        if (models != null && models.size() > 0) {
            bannerIndicator.setVisibility(View.VISIBLE);
            if (models.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.setCurrentItem(0, false);
            bannerPager.startAutoScroll();
            bannerAdapter.setBanners(models);
        } else {
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void addLiveList(List<BluedLiveListData> data) {

    }

    /**
     * A count of zero or less hides the bar. Otherwise the text is notice1 followed by notice2
     * formatted with the formatted count.
     */
    @Override
    public void showLivingCount(int count) {
        if (count > 0) {
            String num = LiveListDataUtils.formatCount(count);
            String label2 = context.getString(R.string.liveVideo_videoList_label_LivingHostNotice2);
            livingCountText.setText(context.getString(R.string.liveVideo_videoList_label_LivingHostNotice1)
                    + String.format(label2, num));
            livingCountLayout.setVisibility(View.VISIBLE);
        } else {
            livingCountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadFailed(int code) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Ends the pull-to-refresh started by a pull or by setRefreshing.
     */
    @Override
    public void onRefreshFinished() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onTabClick(String classify_id) {
        Log.v("list", "onTabClick");
        refreshLayout.setRefreshing();
    }

    /**
     * A double tap on the home tab does the same as a single tap: it refreshes.
     */
    @Override
    public void onTabDoubleClick(String classify_id) {
        onTabClick(classify_id);
    }

    private void showLiveTips() {
        // The tip is shown only while the preference allows it, and that preference is changed
        // right after the animation starts, so the strip appears once.
        if (BluedPreferences.isShowLiveTips()) {
            Animation animUp = AnimationUtils.loadAnimation(context, R.anim.live_tips_up_in);
            liveTipsLayout.startAnimation(animUp);
            // 倒计时结束后收起提示
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Hides the strip when a tick finds the counter at zero. The tick that reaches
                    // zero posts without a delay, so the hide follows at once.
                    if (tipsCountdown == 0) {
                        Animation animDown = AnimationUtils.loadAnimation(context, R.anim.live_tips_up_out);
                        liveTipsLayout.startAnimation(animDown);
                        liveTipsLayout.setVisibility(View.GONE);
                    } else {
                        tipsCountdown--;
                        if (tipsCountdown == 0) {
                            AppInfo.getUIHandler().post(this);
                        } else {
                            AppInfo.getUIHandler().postDelayed(this, 1000);
                        }
                    }
                }
            });
            BluedPreferences.setLiveTipsShown();
        } else {
            liveTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the living-count bar finds the "live" fragment by tag and, if it is a
        // LiveNewFragment with a pager, moves that pager to page 1. Otherwise nothing happens.
        switch (v.getId()) {
            case R.id.living_count:
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("live");
                LiveNewFragment liveNewFragment = null;
                if (fragment != null && fragment instanceof LiveNewFragment) {
                    liveNewFragment = (LiveNewFragment) fragment;
                }
                if (liveNewFragment != null) {
                    ViewPager viewPager = liveNewFragment.getViewPager();
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifySetTab(String tabId) {
        Log.v("drb", "notifySetTab = " + tabId);
        // Returns early if called before initData or initViews have set these fields.
        if (tabModels == null || mainViewPager == null) return;
        for (int i = 0; i < tabModels.size(); i++) {
            LiveTabModel model = tabModels.get(i);
            if (model == null) continue;
            // Only the first tab with a matching id is selected. An unknown id leaves the current
            // tab unchanged.
            if (TextUtils.equals(tabId, model.id)) {
                mainViewPager.setCurrentItem(i);
                Log.v("drb", "notifySetTab setCurrentItem = " + i);
                break;
            }
        }
    }

    /**
     * Positions outside tabModels are ignored.
     */
    public void saveTabAt(int position) {
        if (tabModels.size() > position) {
            LiveTabModel tabModel = tabModels.get(position);
            saveTabModel(tabModel);
        }
    }

    /**
     * Compares the tab list with the cached list. A cached tab gets a dot when its vcode is
     * positive and differs from the cached one. An uncached tab gets a dot when its vcode is
     * positive and is added to the cache. Matched tabs are not rewritten here, only through
     * saveTabAt when they are selected, so the dot can come back on each start until the tab is
     * viewed. For example, cached vcode 3 against vcode 4 shows a dot.
     */
    public void checkTabUpdates(List<LiveTabModel> netTabModels) {
        LiveClassifyTabModel savedModel = getSavedTabs();
        if (savedModel.getTabModelList().size() > 0) {
            // 已经缓存的tab列表
            List<LiveTabModel> savedTabList = savedModel.getTabModelList();

            LiveTabModel netTab;
            LiveTabModel savedTab;
            for (int i = 0; i < netTabModels.size(); i++) {
                netTab = netTabModels.get(i);
                boolean found = false;
                for (int j = 0; j < savedTabList.size(); j++) {
                    savedTab = savedTabList.get(j);
                    if (TextUtils.equals(netTab.id, savedTab.id)) {
                        found = true;
                        if (netTab.vcode > 0 && (netTab.vcode != savedTab.vcode)) {
                            showTabDot(i);
                            Log.v("drb", "showTabNew = " + i);
                        }
                    }
                }
                if (!found) {
                    // 检查是否需要增加红点
                    if (netTab.vcode > 0) {
                        showTabDot(i);
                    }
                    // 将没有缓存过的，新的tab信息缓存
                    saveTabModel(netTab);
                }
            }
        } else {
            // With an empty cache, every tab is stored at once, and each tab with a positive vcode
            // gets a dot.
            savedModel = new LiveClassifyTabModel();
            savedModel.initTabModelList(netTabModels);
            String tabJson = new Gson().toJson(savedModel);
            BluedPreferences.setLiveTabsCache(tabJson);
            for (int i = 0; i < netTabModels.size(); i++) {
                if (netTabModels.get(i).vcode > 0) {
                    showTabDot(i);
                }
            }
        }
    }

    /**
     * An empty or missing preference gives a new, empty model instead of parsing.
     */
    public LiveClassifyTabModel getSavedTabs() {
        String savedJson = BluedPreferences.getLiveTabsCache();
        if (TextUtils.isEmpty(savedJson)) {
            return new LiveClassifyTabModel();
        }
        return new Gson().fromJson(savedJson, LiveClassifyTabModel.class);
    }

    /**
     * Reads, changes and writes back the whole cached JSON on every save. A tab whose id is
     * already cached is updated in place, and any other tab is appended.
     */
    public void saveTabModel(LiveTabModel tabModel) {
        LiveClassifyTabModel savedModel = getSavedTabs();
        LiveTabModel savedMatchedTab = savedModel.findTabModel(tabModel.id);
        if (savedMatchedTab == null) {
            //没有缓存
            savedModel.addItem(tabModel);
        } else {
            savedMatchedTab.update(tabModel);
        }

        BluedPreferences.updateLiveTabsCache(new Gson().toJson(savedModel));
    }
}
