/*
 * Shows one tab's claw-game list as a pull-to-refresh ListView with an auto-scrolling ad banner as
 * its list header and an optional notice bar above it. Pulling down or scrolling to the end sets
 * the page number in the shared ClawGameCommonModel and asks ClawGameListPresenter for that page.
 * The presenter then calls back through the ClawGameContract.IView methods here to fill the list
 * adapter, stop the refresh or load-more indicators, and fill the notice bar and banner. The first
 * network load waits until the fragment is both visible and has its view, so tabs the user has not
 * opened do not load.
 */
package com.rallerel.blued.ui.claw_game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.CirclePageIndicator;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.claw_game.adapter.ClawGameListAdapter;
import com.rallerel.blued.ui.claw_game.contranct.ClawGameContract;
import com.rallerel.blued.ui.claw_game.model.ClawGameAds;
import com.rallerel.blued.ui.claw_game.model.ClawGameCommonModel;
import com.rallerel.blued.ui.claw_game.model.ClawGameExtraModel;
import com.rallerel.blued.ui.claw_game.model.ClawGameModel;
import com.rallerel.blued.ui.claw_game.presenter.ClawGameListPresenter;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The same class is the pull listener of the list (onRefresh, onMore) and the presenter's view;
 * onClick handles ids from the top bar layout, but no listener is attached to it in this class.
 */
public class ClawGameListFragment extends BaseFragment implements View.OnClickListener, RenrenPullToRefreshListView.OnPullDownListener, ClawGameContract.IView {
    private View rootView;
    private Context activity;
    private RenrenPullToRefreshListView pullToRefreshList;
    private ListView listView;

    private ClawGameListAdapter listAdapter;

    private ClawGameListPresenter presenter;
    private ClawGameCommonModel commonModel;

    /**
     * hasLoaded makes the visibility-triggered refresh run at most once; isFirstCreate is true
     * only between the first onCreateView and its onViewCreated; userVisible keeps the last value
     * passed to setUserVisibleHint.
     */
    private boolean hasLoaded;
    private boolean isFirstCreate;
    private boolean userVisible;

    private LinearLayout hornLayout;
    private TextView hornText;

    /**
     * Page views for the banner, one per ad position, created on demand and reused whenever the
     * pager rebuilds a page.
     */
    private List<View> bannerViews = new ArrayList<>();
    private FrameLayout bannerHeader;
    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private AutoAttachRecyclingImageView bannerImage;
    private CirclePageIndicator bannerIndicator;
    /**
     * The adapter's own copy of the ads; it stays null until the first non-null setAds, and
     * getCount treats null as zero pages.
     */
    private List<ClawGameAds> ads;
    private String tabId;
    private LayoutInflater inflater;

    /**
     * The tab id travels in the arguments under "tab_id" so it is restored with the fragment;
     * initData reads it back.
     */
    public static ClawGameListFragment newInstance(String tabId) {
        ClawGameListFragment fragment = new ClawGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_id", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // This hint can arrive before onCreateView, when rootView and pullToRefreshList are still
        // null, so the refresh waits for the view; onViewCreated then covers that case.
        if (!hasLoaded && userVisible && rootView != null) {
            hasLoaded = true;
            pullToRefreshList.setRefreshing(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The inflated view is kept across view re-creation, so setup and the cache load happen
        // once; a kept view must first be detached from its old parent or adding it again would
        // throw.
        if (rootView == null) {
            isFirstCreate = true;
            rootView = inflater.inflate(R.layout.fragment_claw_game_list, container, false);
            initData();
            initViews();
            // Cached data is loaded first so the list has content while the refresh started on the
            // next line fetches fresh data.
            presenter.loadCache(tabId);
            pullToRefreshList.setRefreshing();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the first-load check only on the first view creation: if the tab was already
        // visible, its earlier setUserVisibleHint call found no view, so it is handled here.
        if (isFirstCreate) {
            if (userVisible) {
                hasLoaded = true;
                pullToRefreshList.setRefreshing();
            }
            isFirstCreate = false;
        }
    }

    private void initData() {

        if (getArguments() != null) {
            tabId = getArguments().getString("tab_id");
        }

        // The presenter gets this same commonModel, which onRefresh and onMore use to set the page
        // before each request.
        commonModel = new ClawGameCommonModel();
        presenter = new ClawGameListPresenter(activity, this, commonModel);
        listAdapter = new ClawGameListAdapter(activity);
        bannerAdapter = new BannerPagerAdapter();
    }

    private void initViews() {

        pullToRefreshList = (RenrenPullToRefreshListView) rootView.findViewById(R.id.rptrlv_live_list);
        pullToRefreshList.setRefreshEnabled(true);
        pullToRefreshList.setOnPullDownListener(this);
        listView = pullToRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setAdapter(listAdapter);

        hornLayout = (LinearLayout) rootView.findViewById(R.id.claw_game_horn_layout);
        hornText = (TextView) rootView.findViewById(R.id.claw_game_horn_text);

        // The banner is inflated into the ListView's layout params, then added as a header, so it
        // scrolls away with the list.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bannerHeader = (FrameLayout) inflater.inflate(R.layout.banner_auto_scroll, listView, false);
        bannerImage = (AutoAttachRecyclingImageView) bannerHeader.findViewById(R.id.aariv_banner_new);
        bannerPager = (AutoScrollViewPager) bannerHeader.findViewById(R.id.asvp_banner_hot);
        // Keeps a 750:230 shape for the banner at full screen width; for a 1080 px wide screen the
        // height is 1080 * 230 / 750 = 331 px after integer division.
        int bannerHeight = AppInfo.screenWidthForPortrait * 230 / 750;
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerPager.setLayoutParams(rl);

        bannerPager.setAdapter(bannerAdapter);
        // Banner pages advance every 3000 ms once startAutoScroll is called in showExtraInfo.
        bannerPager.setInterval(3000);
        bannerIndicator = (CirclePageIndicator) bannerHeader.findViewById(R.id.cpi_dot);
        // The indicator dot spacing is 6 dp converted to pixels for this device.
        int padding = DensityUtils.dip2px(activity, 6.0f);
        bannerIndicator.setInterval(padding);
        bannerIndicator.setViewPager(bannerPager);
        listView.addHeaderView(bannerHeader);
    }

    @Override
    public void showConnecting() {
        pullToRefreshList.hideAutoLoadMore();
    }

    @Override
    public void showEmptyView() {
        pullToRefreshList.onLoadMoreComplete();
    }

    @Override
    public void showLoadFailed() {
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void showGamesPaged(List<ClawGameModel> clawGames, boolean successful) {
        // With a list, the flag decides between replacing the adapter's models (false) and
        // appending them (true); with null, the existing rows are only redrawn.
        if (clawGames != null) {
            if (!successful) {
                listAdapter.setModels(clawGames);
            }else {
                listAdapter.addModels(clawGames);
            }
        }else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        pullToRefreshList.showAutoLoadMore();
    }

    @Override
    public void showGames(List<ClawGameModel> models) {
        // Replaces the rows and turns auto load-more back on so scrolling to the end can call
        // onMore.
        listAdapter.setModels(models);
        pullToRefreshList.showAutoLoadMore();
    }

    @Override
    public void showExtraInfo(final ClawGameExtraModel extra) {
        // A null extra leaves the notice bar and banner exactly as they were.
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.top_text)) {
                hornLayout.setVisibility(View.VISIBLE);
                hornText.setText(extra.top_text);
            } else {
                hornLayout.setVisibility(View.GONE);
            }

            // The click listener is attached only when a link is present; a listener set on an
            // earlier call is not removed.
            if (!TextUtils.isEmpty(extra.top_text_url)) {
                hornLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewShowInfoFragment.show(activity, extra.top_text_url, 7);
                    }
                });
            }

            if (extra.ads != null && extra.ads.size() > 0) {
                bannerIndicator.setVisibility(View.VISIBLE);
                // A single ad needs no page dots, so the indicator is hidden again right after
                // being shown.
                if (extra.ads.size() == 1) {
                    bannerIndicator.setVisibility(View.GONE);
                }
                bannerPager.setVisibility(View.VISIBLE);
                // Jumps back to the first page without animation before the new ads are set, so
                // the banner starts from its first ad.
                bannerPager.setCurrentItem(0, false);
                bannerPager.startAutoScroll();
                bannerAdapter.setAds(extra.ads);
            } else {
                bannerPager.setVisibility(View.GONE);
                bannerIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1.
        commonModel.page = 1;
        Log.v("drb", "onRefresh");
        presenter.requestList(tabId);
    }

    @Override
    public void onMore() {
        // Each load-more asks for the next page, e.g. after a refresh page goes 1 to 2; onRefresh
        // sets it back to 1.
        commonModel.page = commonModel.page + 1;
        presenter.requestList(tabId);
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
     * Pages are views from bannerViews, and each page's view is also the key object the pager
     * compares in isViewFromObject.
     */
    class BannerPagerAdapter extends PagerAdapter {

        /**
         * Copies into the fragment's ads list instead of keeping the caller's list; a null
         * argument keeps the old ads but still notifies the pager.
         */
        public void setAds(List<ClawGameAds> ads) {
            if (ads != null) {
                if (ClawGameListFragment.this.ads != null) {
                    ClawGameListFragment.this.ads.clear();
                } else {
                    ClawGameListFragment.this.ads = new ArrayList<>();
                }
                ClawGameListFragment.this.ads.addAll(ads);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ads != null ? ads.size() : 0;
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
         * notifyDataSetChanged, so pages follow the latest ads.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = ads.get(position).url;
            // Creates views until there is one per ad; views for positions already built are
            // reused, and extra views from a longer earlier list are kept.
            while (bannerViews.size() < ads.size()) {
                View bannerView = LayoutInflater.from(activity).inflate(R.layout.item_live_banner, container, false);
                bannerViews.add(bannerView);
            }
            View bannerView = bannerViews.get(position);
            AutoAttachRecyclingImageView aariv = (AutoAttachRecyclingImageView) bannerViews.get(position).findViewById(R.id.aariv_banner);
            aariv.loadImage(ads.get(position).imgurl);
            // The show URL is reported at most once per ad object, because the flag on the ad
            // stops later rebuilds of the same page from reporting it again.
            if (!ads.get(position).isShowUrlVisited) {
                CommonHttpUtils.recommendPage(ads.get(position).show_url);
                ads.get(position).isShowUrlVisited = true;
            }
            // A click reports the ad's click URL and opens its page URL in the in-app web view.
            bannerViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonHttpUtils.recommendPage(ads.get(position).click_url);
                    WebViewShowInfoFragment.show(activity, url, 9);
                }
            });
            // A reused view may still be attached from a page that has not been destroyed yet; it
            // is detached so addView does not throw.
            if (bannerView.getParent() != null) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }
            container.addView(bannerViews.get(position));
            return bannerViews.get(position);
        }
    }

}
