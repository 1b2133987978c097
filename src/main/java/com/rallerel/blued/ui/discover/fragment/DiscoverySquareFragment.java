/*
 * Shows a feed list under a collapsing app bar that holds an auto-scrolling ad carousel and an
 * optional one-time guide bubble. Pull-to-refresh and load-more ask the presenter for data.
 * Results come back through onDataLoaded, keyed by a type string, and onLoadFinish then stops the
 * refresh indicators. The feed adapter is built in setupViews and shared with the presenter. Two
 * singleton observers push feed changes into it from initView until onDestroy, and visibility and
 * lifecycle callbacks pause or resume it. Ad pictures and their inflated views sit in two lists
 * matched by index, which the pager adapter reads.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.image.ImageLoadResult;
import com.bramevo.android.core.image.ImageLoader;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.ui.custom.MvpKeyBoardFragment;
import com.bramevo.android.framework.ui.mvp.MvpUtils;
import com.bramevo.das.client.feed.FeedProtos;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.AutoScrollViewPager;
import com.rallerel.blued.customview.FloatFooterView;
import com.rallerel.blued.customview.LinePageIndicator;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.trackUtils.EventTrackFeed;
import com.rallerel.blued.ui.discover.contract.IDiscoverySquareContract;
import com.rallerel.blued.ui.discover.model.DiscoverPicture;
import com.rallerel.blued.ui.discover.presenter.DiscoverySquarePresenter;
import com.rallerel.blued.ui.feed.adapter.FeedHorizontalRecommendAdapter;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapterForRecyclerView;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedRepost;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.find.observer.NewFeedSynObserver;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.live.model.LiveRecommendExtra;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Every observer callback below forwards straight to feedAdapter without a null check. They work
 * because initView runs setupViews, which creates the adapter, before it registers with either
 * observer.
 */
public class DiscoverySquareFragment extends MvpKeyBoardFragment<DiscoverySquarePresenter> implements IDiscoverySquareContract.IView, FeedDataObserver.IFeedDataObserver, NewFeedSynObserver.INewFeedObserver, HomeTabClick.TabClickListener {
    LayoutInflater layoutInflater;
    /**
     * The annotated view fields are filled by a ButterKnife binding of this fragment and stay null
     * until then. The scroll listener and onTabClick check isViewActive or null before touching
     * them.
     */
    @BindView(2131365488)
    AppBarLayout appbar;
    @BindView(2131362553)
    ConstraintLayout flAds;
    @BindView(2131364500)
    ImageView imgGuide;
    @BindView(2131362549)
    LinePageIndicator indicator;
    @BindView(2131363178)
    FloatFooterView llFeedPost;
    /**
     * Created once in setupViews and handed to the presenter, so the presenter and this fragment
     * read and change the same data list.
     */
    private FeedListAdapterForRecyclerView feedAdapter;
    @BindView(2131363524)
    NoDataAndLoadFailView noDataView;
    @BindView(2131364021)
    RecyclerView mRecyclerView;
    @BindView(2131364037)
    RelativeLayout rlSquare;
    @BindView(2131364582)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Holds only the Unbinder returned by the most recent ButterKnife.bind call in buildAdViews,
     * because each ad view overwrites it. onDestroy unbinds whatever it holds at that moment.
     */
    private Unbinder unbinder;
    @BindView(2131364916)
    AutoScrollViewPager viewPagerAD;
    /**
     * adViews and adPictures are parallel lists: index i of adViews is the inflated view for index
     * i of adPictures. Both start null and are created in initView.
     */
    private List<View> adViews = null;
    private LoadOptions loadOptions = null;
    private List<DiscoverPicture> adPictures = null;
    /**
     * Replaced with a new instance on every showAds call; resetAdCarousel uses it to check whether
     * any pages exist.
     */
    private MyPagerAdapter pagerAdapter = null;
    /**
     * Makes sure "first_auto_load" is logged at most once per fragment instance, the first time
     * the page becomes visible.
     */
    private boolean firstAutoLoadLogged = false;
    /**
     * One holder is reused for every inflated ad view, so its fields always point at the views of
     * the last layout bound. buildAdViews must therefore configure each layout right after binding
     * it.
     */
    private ADViewHolder adViewHolder = new ADViewHolder();
    /**
     * Passes each scroll event to the adapter's own listener first, then drives the floating post
     * button. Scrolling up (dy < 0) shows it, scrolling down (dy > 0) hides it, and dy == 0 leaves
     * it unchanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (DiscoverySquareFragment.this.isViewActive()) {
                if (!(DiscoverySquareFragment.this.feedAdapter == null || DiscoverySquareFragment.this.feedAdapter.feedScrollListener == null)) {
                    DiscoverySquareFragment.this.feedAdapter.feedScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE. The check below is true only when
                // the list cannot scroll further up but can still scroll down, so a list too short
                // to scroll at all never re-shows the button here.
                if (DiscoverySquareFragment.this.mRecyclerView != null && newState == 0) {
                    // Back at the top of the list: show the post button again
                    if (DiscoverySquareFragment.this.mRecyclerView.canScrollVertically(1) && !DiscoverySquareFragment.this.mRecyclerView.canScrollVertically(-1)) {
                        DiscoverySquareFragment.this.llFeedPost.showButton();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (DiscoverySquareFragment.this.isViewActive()) {
                if (!(DiscoverySquareFragment.this.feedAdapter == null || DiscoverySquareFragment.this.feedAdapter.feedScrollListener == null)) {
                    DiscoverySquareFragment.this.feedAdapter.feedScrollListener.onScrolled(recyclerView, dx, dy);
                }
                if (dy < 0) {
                    DiscoverySquareFragment.this.llFeedPost.showButton();
                } else if (dy > 0) {
                    DiscoverySquareFragment.this.llFeedPost.hideButton();
                }
            }
        }
    };
    /**
     * Last value passed to setUserVisibleHint; onResume reads it so the adapter is not resumed
     * while this page is hidden.
     */
    private boolean userVisible;

    @Override
    public void onTabDoubleClick(String fragmentTag) {
        onTabClick(fragmentTag);
    }

    @Override
    public void onTabClick(String fragmentTag) {
        // Reacts only to the "feed" tag, the same tag this fragment registers under in
        // setUserVisibleHint. A top and bottom offset of 0 fully expands the app bar.
        // autoRefresh(100) starts the refresh after a 100 ms delay, which ends in onRefresh and
        // presenter.refreshData.
        if ("feed".equals(fragmentTag) && this.mRefreshLayout != null && this.mRecyclerView != null) {
            // Expand the app bar, scroll back to the top and refresh
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) this.appbar.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            this.mRecyclerView.scrollToPosition(0);
            this.mRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        this.adPictures = new ArrayList();
        this.adViews = new ArrayList();
        this.layoutInflater = LayoutInflater.from(getContext());
        hideNoData();
        setupViews();
        NewFeedSynObserver.getInstance().registerObserver(this);
        FeedDataObserver.getInstance().registerObserver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Registers for tab clicks each time the page becomes visible; unregistering happens only
        // in onDestroy. The adapter can still be null if this runs before initView, hence the
        // check below.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            HomeTabClick.register("feed", this);
            if (!this.firstAutoLoadLogged) {
                InstantLog.logEvent("first_auto_load", 2);
                this.firstAutoLoadLogged = true;
            }
        }
        FeedListAdapterForRecyclerView feedListAdapterForRecyclerView = this.feedAdapter;
        if (feedListAdapterForRecyclerView != null) {
            if (isVisibleToUser) {
                feedListAdapterForRecyclerView.onFragmentResume();
            } else {
                feedListAdapterForRecyclerView.onFragmentPause();
            }
        }
    }

    @Override
    public void onResume() {
        // Resumes the adapter only when the page is also user-visible. onPause, by contrast,
        // pauses it in every case.
        FeedListAdapterForRecyclerView feedListAdapterForRecyclerView = this.feedAdapter;
        if (feedListAdapterForRecyclerView != null && this.userVisible) {
            feedListAdapterForRecyclerView.onFragmentResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        FeedListAdapterForRecyclerView feedListAdapterForRecyclerView = this.feedAdapter;
        if (feedListAdapterForRecyclerView != null) {
            feedListAdapterForRecyclerView.onFragmentPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches from both observer singletons and the tab registry so they stop calling into a
        // destroyed fragment. The unbind afterwards clears the ad holder's bound views.
        NewFeedSynObserver.getInstance().unregisterObserver(this);
        HomeTabClick.unregister("feed", this);
        FeedDataObserver.getInstance().unregisterObserver(this);
        super.onDestroy();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onLikeCountChanged(String rawId, int newCount) {
        this.feedAdapter.onLikeCountChanged(rawId, newCount);
    }

    @Override
    public void onCommentCountChanged(String rawId, int newCount) {
        this.feedAdapter.onCommentCountChanged(rawId, newCount);
    }

    @Override
    public void onFeedDeleted(String rawId) {
        this.feedAdapter.onFeedDeleted(rawId);
    }

    @Override
    public void onLidAdded(String rawId, String lid) {
        this.feedAdapter.onLidAdded(rawId, lid);
    }

    @Override
    public void onAttentionChanged(String rawId, int isAttention) {
        this.feedAdapter.onAttentionChanged(rawId, isAttention);
    }

    @Override
    public void onCommentAdded(FeedComment feedComment) {
        this.feedAdapter.onCommentAdded(feedComment);
    }

    @Override
    public void onRepostAdded(FeedRepost feedRepost) {
        this.feedAdapter.onRepostAdded(feedRepost);
    }

    @Override
    public void onFeedRemoved(String rawId) {
        this.feedAdapter.onFeedRemoved(rawId);
    }

    @Override
    public void onLidRemoved(String rawId, String lid) {
        this.feedAdapter.onLidRemoved(rawId, lid);
    }

    /**
     * A feed newly published by the user is handed to the adapter as it arrives.
     */
    @Override
    public void onNewFeed(BluedIngSelfFeed feed) {
        this.feedAdapter.onNewFeed(feed);
    }

    /**
     * Its two fields are filled by ADViewHolder_ViewBinding below whenever buildAdViews calls
     * ButterKnife.bind on it.
     */
    class ADViewHolder {
        @BindView(R.id.img_ad)
        AutoAttachRecyclingImageView img_ad;
        @BindView(R.id.img_ad_icon)
        ImageView img_ad_icon;

        ADViewHolder() {
        }
    }

    /**
     * Wires the post button, the adapter, the layout manager, scrolling and refresh callbacks, and
     * image load options. It also shows the guide bubble when the config has one. It runs from
     * initView after the view fields are bound.
     */
    public void setupViews() {
        this.llFeedPost.setOnBtnClickListener(new FloatFooterView.OnBtnClickListener() {
            @Override
            public void onPostFeedClick() {
                DiscoverySquareFragment.this.openFeedPost();
            }
        });
        // The footer's button animator reports an integer that becomes imgGuide's top margin, so
        // the bubble moves with the button. The cast requires imgGuide's parent to be a
        // LinearLayout.
        this.llFeedPost.setBtnAnimatorUpdateListener(new FloatFooterView.BtnAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (DiscoverySquareFragment.this.imgGuide != null) {
                    int mTop = ((Integer) animation.getAnimatedValue()).intValue();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) DiscoverySquareFragment.this.imgGuide.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, mTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                    DiscoverySquareFragment.this.imgGuide.setLayoutParams(layoutParams);
                }
            }
        });
        // The adapter starts with an empty list and is given to the presenter before it is
        // attached. A GridLayoutManager with one span lays items out as a single column.
        this.feedAdapter = new FeedListAdapterForRecyclerView(new ArrayList(), getContext(), getRequestHost(), 6);
        getPresenter().setFeedAdapter(this.feedAdapter);
        this.mRecyclerView.setAdapter(this.feedAdapter);
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        this.mRecyclerView.addOnScrollListener(this.scrollListener);
        // Pull-to-refresh and load-more only ask the presenter; their results return through
        // onDataLoaded and onLoadFinish.
        this.mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                DiscoverySquareFragment.this.getPresenter().refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                DiscoverySquareFragment.this.getPresenter().loadMoreData();
            }
        });
        // The same drawable serves as placeholder and failure image for every carousel picture
        // loaded in buildAdViews.
        this.loadOptions = new LoadOptions();
        this.loadOptions.imageOnFail = R.drawable.album_background;
        this.loadOptions.defaultImageResId = R.drawable.album_background;
        showSquareBubble();
    }

    /**
     * The key compared is the config's bubble code joined with the user's uid. For example, code
     * "a" and uid "7" give "a7". If the preference already holds "a7", nothing happens. Otherwise
     * "a7" is saved at once, before the image loads, so a failed load is not retried on the next
     * visit.
     */
    private void showSquareBubble() {
        if (BluedConfig.getInstance().getSquareBubble() != null) {
            final String bubbleName = BluedPreferences.getSquareBubbleCode();
            final String bubbleCode = BluedConfig.getInstance().getSquareBubble().bubble_code + UserInfo.getInstance().getLoginUserInfo().getUid();
            // The bubble is shown only once per bubble code and user
            if (TextUtils.isEmpty(bubbleCode) || !bubbleName.equals(bubbleCode)) {
                BluedPreferences.setSquareBubbleCode(bubbleCode);
                final String bubbleUrl = BluedConfig.getInstance().getSquareBubble().url;
                final String bubblePic = BluedConfig.getInstance().getSquareBubble().bubble_pic;
                if (!TextUtils.isEmpty(bubblePic)) {
                    // The image goes straight into imgGuide. On failure the bubble is hidden; on
                    // success it is made visible and clickable.
                    ImageLoader.url(getRequestHost(), bubblePic).withDefaultOptions().setImageLoadResult(new ImageLoadResult(getRequestHost()) {
                        @Override
                        public void onFailure(int errorCode, Exception failReason) {
                            DiscoverySquareFragment.this.imgGuide.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            if (TextUtils.isEmpty(bubbleCode) || !bubbleName.equals(bubbleCode)) {
                                DiscoverySquareFragment.this.imgGuide.setVisibility(View.VISIBLE);
                                // A tap logs the click, opens the bubble's url in the web view
                                // screen, and hides the bubble, so it can be tapped only once.
                                DiscoverySquareFragment.this.imgGuide.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        InstantLog.logEventWithValue("square_bubble_click", bubblePic);
                                        WebViewShowInfoFragment.show(DiscoverySquareFragment.this.getContext(), bubbleUrl, 0);
                                        DiscoverySquareFragment.this.imgGuide.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }).into(this.imgGuide);
                    // The show event is logged when loading starts, not when the image actually
                    // appears.
                    InstantLog.logEventWithValue("square_bubble_show", bubblePic);
                }
            }
        }
    }

    public void hideNoData() {
        this.noDataView.hideView();
    }

    private void openFeedPost() {
        // Logs the click to both tracking paths, then opens the post composer through FeedMethods.
        InstantLog.logEvent("feed_post_btn_click", 1);
        EventTrackFeed.trackFeedEvent(FeedProtos.Event.FEED_PUBLISH_BTN_CLICK, FeedProtos.FeedFrom.PUBLISH_PLAZA_RECOMMEND);
        FeedMethods.startFeedPost(getContext());
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_discovery_square;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onNoMoreData() {
        disableLoadMore();
        AppMethods.showToast((CharSequence) getContext().getResources().getString(R.string.no_more_please_try_again));
    }

    @Override
    public void onDataLoaded(String type, List list) {
        int branch;
        super.onDataLoaded(type, list);
        switch (type) {
            case "discover_picture_list":
                branch = 0;
                break;
            case "featured_list_fail":
                branch = 1;
                break;
            case "featured_list":
                branch = 2;
                break;
            case "live_recommend":
                branch = 3;
                break;
            default:
                branch = -1;
                break;
        }
        if (branch == 0) {
            MvpUtils.handleDataList(list, DiscoverPicture.class, new MvpUtils.DataListHandler<DiscoverPicture>() {
                @Override
                public void onHandleDataList(List<DiscoverPicture> discoverPictures) {
                    DiscoverySquareFragment.this.showAds(discoverPictures);
                }

                @Override
                public void onHandleEmpty() {
                    DiscoverySquareFragment.this.hideAds();
                }
            });
        } else if (branch == 1) {
            // Branch 1 first resets the carousel and stops both indicators. Load-more is enabled
            // or disabled from presenter.hasMoreData. Then the Boolean chooses the empty state:
            // true with an empty adapter shows "no data", false with an empty adapter shows "load
            // failed", and any non-empty adapter shows the list. Both empty states turn load-more
            // off again.
            resetAdCarousel();
            MvpUtils.handleData(list, Boolean.class, new MvpUtils.DataHandler<Boolean>() {
                @Override
                public void onHandleData(Boolean enableLoadMore) {
                    if (DiscoverySquareFragment.this.getPresenter().hasMoreData()) {
                        DiscoverySquareFragment.this.enableLoadMore();
                    } else {
                        DiscoverySquareFragment.this.disableLoadMore();
                    }
                    if (enableLoadMore.booleanValue()) {
                        if (DiscoverySquareFragment.this.feedAdapter.getDataList().size() == 0) {
                            DiscoverySquareFragment.this.showEmptyNoMore();
                        } else {
                            DiscoverySquareFragment.this.showListContent();
                        }
                    } else if (DiscoverySquareFragment.this.feedAdapter.getDataList().size() == 0) {
                        DiscoverySquareFragment.this.showLoadFailed();
                        DiscoverySquareFragment.this.disableLoadMore();
                    } else {
                        DiscoverySquareFragment.this.showListContent();
                    }
                }

                @Override
                public void onHandleNoData() {
                }
            });
        } else if (branch == 2) {
            // A non-empty page goes to showFeedList. An empty result shows the "no data" state
            // only if the adapter holds nothing yet.
            MvpUtils.handleDataList(list, BluedViewPoint.class, new MvpUtils.DataListHandler<BluedViewPoint>() {
                @Override
                public void onHandleDataList(List<BluedViewPoint> bluedViewPoints) {
                    DiscoverySquareFragment.this.showFeedList(bluedViewPoints);
                }

                @Override
                public void onHandleEmpty() {
                    if (DiscoverySquareFragment.this.feedAdapter.getDataList().size() == 0) {
                        DiscoverySquareFragment.this.showEmptyNoMore();
                    } else {
                        DiscoverySquareFragment.this.showListContent();
                    }
                }
            });
        } else if (branch == 3 && list != null) {
            if (list == null || list.size() < 2) {
                return;
            }
            List liveItems = (List) list.get(0);
            LiveRecommendExtra extra = (LiveRecommendExtra) list.get(1);
            if (liveItems != null && extra != null) {
                this.feedAdapter.liveHasMore = extra.hasmore;
                this.feedAdapter.liveLastLid = extra.last_lid;
                this.feedAdapter.liveAiLastUid = extra.ai_last_uid;
                this.feedAdapter.liveRecommendChar = extra.recommend_char;
                // Insert a horizontal live recommendation row before the given line
                int line = extra.line - 1;
                if (liveItems.size() >= 3 && extra.line - 1 >= 0 && line < this.feedAdapter.getDataList().size()) {
                    BluedViewPoint itemBean = this.feedAdapter.getDataList().get(line);
                    if (itemBean.dataType != 3) {
                        // The clone keeps the neighbour's other fields while leaving the original
                        // item unchanged. The dataType check above stops a second live row from
                        // stacking at the same slot.
                        BluedViewPoint bluedViewPoint = (BluedViewPoint) itemBean.clone();
                        bluedViewPoint.feed_id = "0";
                        bluedViewPoint.feed_type = -1;
                        bluedViewPoint.dataType = 3;
                        // The horizontal adapter is created once and reused, and its list is
                        // replaced on each live result.
                        if (this.feedAdapter.horizontalRecommendAdapter == null) {
                            this.feedAdapter.horizontalRecommendAdapter = new FeedHorizontalRecommendAdapter(getContext(), getRequestHost());
                        }
                        this.feedAdapter.horizontalRecommendAdapter.setAutoPlay(true);
                        this.feedAdapter.horizontalRecommendAdapter.setShowMore(false);
                        this.feedAdapter.horizontalRecommendAdapter.setDataList(liveItems);
                        this.feedAdapter.insertItem(extra.line - 1, bluedViewPoint);
                    }
                }
            }
        }
    }

    /**
     * A null or empty list hides the ad area. Otherwise the pictures are copied in, views are
     * rebuilt, and a new pager adapter starts auto-scrolling every 3000 ms. With one picture the
     * indicator is hidden; with two or more it is shown.
     */
    private void showAds(List<DiscoverPicture> list) {
        if (list == null || list.size() <= 0) {
            this.flAds.setVisibility(View.GONE);
            return;
        }
        this.adPictures.clear();
        for (int i = 0; i < list.size(); i++) {
            this.adPictures.add(list.get(i));
        }
        buildAdViews();
        this.pagerAdapter = new MyPagerAdapter();
        this.viewPagerAD.setAdapter(this.pagerAdapter);
        this.viewPagerAD.startAutoScroll(3000);
        this.viewPagerAD.setInterval(3000L);
        this.indicator.setViewPager(this.viewPagerAD);
        if (this.adViews.size() > 0) {
            if (this.adViews.size() == 1) {
                this.indicator.setVisibility(View.GONE);
            } else {
                this.indicator.setVisibility(View.VISIBLE);
            }
            this.flAds.setVisibility(View.VISIBLE);
            return;
        }
        this.flAds.setVisibility(View.GONE);
    }

    public void hideAds() {
        this.flAds.setVisibility(View.GONE);
    }

    /**
     * Items with neither a feed_id nor a raw_id are removed from the caller's list in place. Page
     * 1 replaces the adapter's data and later pages append, then the whole list is redrawn.
     */
    private void showFeedList(List<BluedViewPoint> list) {
        if (list != null) {
            if (list.size() > 0) {
                // Drop items that have neither a feed id nor a raw id
                Iterator<BluedViewPoint> it = list.iterator();
                while (it.hasNext()) {
                    BluedViewPoint bluedViewPoint = it.next();
                    if (StringUtils.isEmpty(bluedViewPoint.feed_id) && StringUtils.isEmpty(bluedViewPoint.raw_id)) {
                        it.remove();
                    }
                }
                if (getPresenter().getPage() == 1) {
                    this.feedAdapter.setDataList(list);
                } else {
                    this.feedAdapter.addDataList((Collection) list);
                }
                this.feedAdapter.notifyDataSetChanged();
                this.noDataView.hideView();
            } else if (getPresenter().getPage() == 1) {
                this.feedAdapter.setDataList((List<BluedViewPoint>) null);
                if (this.feedAdapter.getDataList().size() == 0) {
                    this.noDataView.showFail();
                }
            } else if (this.feedAdapter.getDataList().size() == 0) {
                this.noDataView.showFail();
            }
        } else if (this.feedAdapter.getDataList().size() == 0) {
            this.noDataView.showFail();
        }
    }

    @Override
    public void onLoadFinish(String type, boolean noMoreData) {
        super.onLoadFinish(type, noMoreData);
        if (type != null) {
            int branch = -1;
            int hashCode = type.hashCode();
            if (hashCode != -1290256561) {
                if (hashCode == 623698297 && type.equals("_load_type_loadmore_")) {
                    branch = 1;
                }
            } else if (type.equals("_load_type_refresh_")) {
                branch = 0;
            }
            if (branch == 0 || branch == 1) {
                finishLoading(noMoreData);
            }
        }
    }

    private void finishLoading(boolean noMoreData) {
        // Both indicators are stopped whichever one was running.
        this.mRefreshLayout.finishRefresh();
        this.mRefreshLayout.finishLoadMore();
    }

    /**
     * Rebuilds one view per picture in adPictures order, so pager position i matches picture i.
     * Each layout is inflated with no parent and bound to the shared holder, and its icon, image
     * and click handler are set before moving on.
     */
    public void buildAdViews() {
        View layout;
        this.adViews.clear();
        for (int i = 0; i < this.adPictures.size(); i++) {
            final DiscoverPicture discoverPicture = this.adPictures.get(i);
            layout = this.layoutInflater.inflate(R.layout.item_more_adpic, (ViewGroup) null);
            this.unbinder = ButterKnife.bind(this.adViewHolder, layout);
            if (discoverPicture.is_show_adm_icon == 1) {
                this.adViewHolder.img_ad_icon.setVisibility(View.VISIBLE);
            } else {
                this.adViewHolder.img_ad_icon.setVisibility(View.GONE);
            }
            this.adViewHolder.img_ad.loadImage(discoverPicture.image, this.loadOptions, null);
            // A click sends every click-tracking url first, then opens the picture's url in the
            // web view screen if one is present.
            this.adViewHolder.img_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(discoverPicture == null || discoverPicture.click_url == null)) {
                        for (int i = 0; i < discoverPicture.click_url.length; i++) {
                            FindHttpUtils.sendTrackRequest(discoverPicture.click_url[i]);
                        }
                    }
                    if (!StringUtils.isEmpty(discoverPicture.url)) {
                        EventTrackFeed.trackEvent(FeedProtos.Event.FIND_PLAZA_BANNER_CLICK);
                        WebViewShowInfoFragment.show(DiscoverySquareFragment.this.getContext(), discoverPicture.url, 9);
                    }
                }
            });
            this.adViews.add(layout);
        }
    }

    /**
     * The "no data" and "failed" states also disable load-more, so an empty list cannot trigger a
     * load from the footer.
     */
    public void showEmptyNoMore() {
        this.noDataView.showNoData();
        this.mRefreshLayout.setEnableLoadMore(false);
    }

    public void showLoadFailed() {
        this.noDataView.showFail();
        this.mRefreshLayout.setEnableLoadMore(false);
    }

    public void showListContent() {
        this.noDataView.hideView();
    }

    public void enableLoadMore() {
        this.mRefreshLayout.setEnableLoadMore(true);
    }

    public void disableLoadMore() {
        this.mRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * Jumps back to page 0 only if there is an adapter with at least one page. In every case it
     * stops both refresh indicators.
     */
    public void resetAdCarousel() {
        if (this.pagerAdapter != null && this.pagerAdapter.getCount() > 0) {
            this.viewPagerAD.setCurrentItem(0);
            this.indicator.setCurrentItem(this.viewPagerAD, 0);
        }
        this.mRefreshLayout.finishRefresh();
        this.mRefreshLayout.finishLoadMore();
    }

    /**
     * Pages are the views already built by buildAdViews; the pager only adds and removes them. The
     * count reads adViews live, so showAds rebuilds the views before installing a new adapter.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            if (DiscoverySquareFragment.this.adViews != null) {
                return DiscoverySquareFragment.this.adViews.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same pre-built view object is added each time a page is created, and destroyItem
            // removes it again. Impression urls are sent once per DiscoverPicture object, so
            // pictures from a later refresh report again.
            container.addView(DiscoverySquareFragment.this.adViews.get(position));
            DiscoverPicture pic = DiscoverySquareFragment.this.adPictures.get(position);
            // Report the impression urls only once per picture
            if (!pic.isShowUrlVisited && pic.show_url != null && pic.show_url.length > 0) {
                for (int i = 0; i < pic.show_url.length; i++) {
                    FindHttpUtils.sendTrackRequest(pic.show_url[i]);
                }
                pic.isShowUrlVisited = true;
            }
            return DiscoverySquareFragment.this.adViews.get(position);
        }
    }

    /**
     * Generated-style ButterKnife binding for ADViewHolder. The constructor looks up both views in
     * the given layout and fails if either is missing or has the wrong type.
     */
    public static class ADViewHolder_ViewBinding implements Unbinder {
       private DiscoverySquareFragment.ADViewHolder target;

       public ADViewHolder_ViewBinding(DiscoverySquareFragment.ADViewHolder target, View source) {
          this.target = target;
          target.img_ad = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'img_ad'", AutoAttachRecyclingImageView.class);
          target.img_ad_icon = Utils.findRequiredViewAsType(source, R.id.img_ad_icon, "field 'img_ad_icon'", ImageView.class);
       }

       @Override
       public void unbind() {
          DiscoverySquareFragment.ADViewHolder target = this.target;
          if(target == null) {
             throw new IllegalStateException("Bindings already cleared.");
          } else {
             this.target = null;
             target.img_ad = null;
             target.img_ad_icon = null;
          }
       }
    }
}
