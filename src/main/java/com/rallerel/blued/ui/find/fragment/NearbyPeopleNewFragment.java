/*
 * Shows nearby people as a tabbed pager under a pull-to-refresh layout. It also shows a horizontal
 * strip of shortcut entrances with an optional banner ad, a floating red-bag view, a VIP gift
 * dialog and a full-screen float advert. initView loads the tab list, builds the views and
 * registers with three observer singletons; onDestroy unregisters them. A pull sends a location
 * request, the entrance and gift requests, and refresh notices through PeopleDataObserver. The
 * spinner stops only when that observer calls back. Both dialogs are shown only while the resumed
 * flag, set in onResume and cleared in onPause, is true.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.FailReason;
import com.bramevo.android.img.recycling.ImageLoadingListener;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.rallerel.blued.R;
import com.rallerel.blued.control.LocationHelperNew;
import com.rallerel.blued.customview.FloatReddishBag;
import com.rallerel.blued.customview.NearbyHomePullToRefreshLayout;
import com.rallerel.blued.customview.PageTabLayout;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.ab_test.models.ShortEntranceExtra;
import com.rallerel.blued.ui.find.adapter.HomeNearbyEntrancesAdapter;
import com.rallerel.blued.ui.find.model.AdvertFloatExtra;
import com.rallerel.blued.ui.find.model.AdvertFloatModel;
import com.rallerel.blued.ui.find.model.JoyEntryModel;
import com.rallerel.blued.ui.find.observer.FloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.find.observer.PeopleDataObserver;
import com.rallerel.blued.ui.find.observer.SwipeRefreshObserver;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.login_register.model.NearbyPeopleTabModel;
import com.rallerel.blued.ui.user.fragment.VIPGiftDialogFragment;
import com.rallerel.blued.ui.user.model.VIPGiftModel;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointSinglePageFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.StringDealwith;

import java.util.List;
import java.util.Map;

/**
 * Receives scroll, data-refresh, swipe-enable and home-tab-click callbacks from the observers it
 * registers with, and forwards them to the red bag or the refresh layout.
 */
public class NearbyPeopleNewFragment extends PreloadFragment implements FloatRedBagViewScrollObserver.IFloatRedBagViewScrollObserver, PeopleDataObserver.IFriendsDataRefreshObserver, SwipeRefreshObserver.IEnableRefeshObserver, HomeTabClick.TabClickListener {
    private Context context;
    private View rootView;
    private LayoutInflater inflater;

    private NearbyHomePullToRefreshLayout refreshLayout;
    public FloatReddishBag redBag;
    private MyAdapter adapter;
    private ViewPager viewPager;
    public PageTabLayout tabLayout;
    /**
     * Tab configuration read once in initView; the pager adapter, the page listener and the
     * saved-sort lookup all index into this list by pager position.
     */
    public List<NearbyPeopleTabModel> tabModels;
    // Comma separated positions of tabs that have already been refreshed once
    private String refreshedTabs = "";

    /**
     * Float advert picked from the latest advert response; it holds the chosen picture URL for the
     * dialog.
     */
    private AdvertFloatModel advertModel;
    /**
     * Raw VIP gift response text waiting to be shown; it is cleared after the dialog opens.
     */
    private String vipGiftText;

    /**
     * True between onResume and onPause; dialogs are shown only while it is set.
     */
    private boolean resumed;
    /**
     * Set when the advert picture has finished preloading, and cleared once the advert dialog is
     * shown.
     */
    private boolean advertReady;

    /** Opens the nearby-people page in its host. */
    public static void show(Context context) {
        TerminalActivity.showFragment(context, NearbyPeopleNewFragment.class, null);
    }

    @Override
    public void initView(View view) {
        context = getActivity();
        rootView = view;
        // Must be loaded before setupViews, because the adapter count, the page titles and the
        // initial tab selection read this list.
        tabModels = BluedConfig.getInstance().getNearbyPeopleTabs(context);
        inflater = LayoutInflater.from(context);
        View bodyView = inflater.inflate(R.layout.fragment_nearby_home_new, null);
        ((ViewGroup) view).addView(bodyView);
        setupViews();
        // These registrations are paired with the unregister calls in onDestroy; without those,
        // the singletons would keep a reference to a destroyed fragment.
        FloatRedBagViewScrollObserver.getInstance().register(this);
        SwipeRefreshObserver.getInstance().register(this);
        PeopleDataObserver.getInstance().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Tab-click registration happens only when the page becomes visible; onDestroy removes
            // it.
            HomeTabClick.register("find", this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatRedBagViewScrollObserver.getInstance().unregister(this);
        SwipeRefreshObserver.getInstance().unregister(this);
        HomeTabClick.unregister("find", this, this);
        PeopleDataObserver.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupViews() {
        refreshLayout = rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {
            @Override
            public void onRefresh(PullToRefreshBase<View> refreshView) {
                // Both the success and failure callbacks notify location finished, so anything
                // waiting on location proceeds even when locating fails. The failure callback also
                // shows a retry toast.
                BluedCommonUtils.requestLocationWithPermission(true,
                        new LocationHelperNew.LocationFinishListener() {
                            @Override
                            public void onLocationFinish(AMapLocation location) {
                                PeopleDataObserver.getInstance().notifyLocationFinished();
                            }

                            @Override
                            public void onLocationFail() {
                                PeopleDataObserver.getInstance().notifyLocationFinished();
                                AppMethods.showToast(R.string.location_fail_try_again);
                            }
                        }, 10, true);

                // The location request continues in the background while the entrance and gift
                // requests start and the pages are told to reload. The red bag is shown again
                // after the pull.
                requestFullIndex();
                PeopleDataObserver.getInstance().notifyRefreshStart();
                PeopleDataObserver.getInstance().notifyDataReload();
                refreshLayout.notifyRefreshing();
                redBag.setShowing(true);
            }
        });
        redBag = rootView.findViewById(R.id.reddis_bag);
        redBag.setFragment(this);
        redBag.setShowing(true);
        // The pager and tab bar are looked up inside the refresh layout, so the whole tab area is
        // the content that gets pulled.
        viewPager = refreshLayout.findViewById(R.id.main_find_viewpager);
        tabLayout = refreshLayout.findViewById(R.id.tablayout);

        Bundle mViewPointBundle = new Bundle();
        mViewPointBundle.putInt(ViewPointSinglePageFragment.pageArgKey, 0);
        mViewPointBundle = new Bundle();
        mViewPointBundle.putInt(ViewPointSinglePageFragment.pageArgKey, 1);

        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are tabs keeps every tab page's fragment alive.
        // For example, three tabs give a limit of three, so switching tabs does not rebuild a
        // list.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Only the selected index acts: its sort key becomes the saved preferred sort and
                // is logged as a tab click.
                for (int i = 0; i < tabModels.size(); i++) {
                    if (i == position) {
                        BluedPreferences.setNearbySortBy(tabModels.get(i).sort_by);
                        InstantLog.logClickWithValue("nearby_people_tab_click", tabModels.get(i).sort_by);
                    }
                }
                postDelayedSafely(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapping the list and the position in commas makes matching exact. With
                        // refreshedTabs "10", selecting position 1 checks ",10," for ",1," and
                        // finds nothing, so tab 1 refreshes. refreshedTabs then becomes "1,10".
                        // The 500 ms delay lets the page settle before the spinner starts.
                        if (!("," + refreshedTabs + ",").contains("," + position + ",")) {
                            refreshLayout.setRefreshing();
                            refreshedTabs = position + "," + refreshedTabs;
                        }
                    }
                }, 500);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        requestAdvertFloat();

        // Reopens the tab whose sort key was last saved. If that tab is already current,
        // setCurrentItem would not trigger onPageSelected, so the refresh starts here and the tab
        // is recorded. Otherwise onPageSelected handles the refresh. If no tab matches, no initial
        // refresh runs.
        String sort_by = BluedPreferences.getNearbySortBy();
        for (int i = 0; i < tabModels.size(); i++) {
            if (sort_by.equalsIgnoreCase(tabModels.get(i).sort_by)) {
                if (viewPager.getCurrentItem() == i) {
                    refreshLayout.setRefreshing();
                    refreshedTabs = "" + i;
                } else {
                    viewPager.setCurrentItem(i);
                }
                break;
            }
        }
        // This runs once during setup, while requestFullIndex repeats the entrance request on each
        // pull.
        joyEntryResponse.refresh();
    }

    /**
     * Runs on every pull: it refetches the VIP gift and the entrances for the logged-in user with
     * the "full_index" argument.
     */
    private void requestFullIndex() {
        requestVipGift();
        CommonHttpUtils.getJoyEntries((StringHttpResponseHandler) joyEntryResponse, requestHost, UserInfo.getInstance().getLoginUserInfo().getUid(), "full_index");
    }

    /**
     * Shared handler for entrance responses, using the cache key "joy_enter_btest". Cached and
     * fresh data both rebind the entrance strip and the banner; only the isCache flag passed to
     * bindAdView differs.
     */
    BluedUIHttpResponse joyEntryResponse = new BluedUIHttpResponse<BluedEntity<JoyEntryModel, ShortEntranceExtra>>("joy_enter_btest", requestHost) {
        @Override
        public void onCacheLoaded(BluedEntity<JoyEntryModel, ShortEntranceExtra> bluedEntity) {
            super.onCacheLoaded(bluedEntity);
            bindEntrances(rootView, bluedEntity);
            bindAdView(rootView, bluedEntity, true);
        }

        @Override
        protected void onData(BluedEntity<JoyEntryModel, ShortEntranceExtra> bluedEntity) {
            bindEntrances(rootView, bluedEntity);
            bindAdView(rootView, bluedEntity, false);
        }
    };

    /**
     * The banner is shown only when the response carries a non-empty picture. Impressions are sent
     * on every bind, so a cached bind followed by fresh data reports twice. The cached report is
     * marked with is_cache=1.
     */
    private void bindAdView(View rootView, final BluedEntity<JoyEntryModel, ShortEntranceExtra> bluedEntity, boolean isCache) {
        final FrameLayout adFrame = rootView.findViewById(R.id.fl_ad);
        if (bluedEntity != null && bluedEntity.extra != null && bluedEntity.extra.ads != null
                && !StringDealwith.isEmpty(bluedEntity.extra.ads.ads_pics)) {
            if (isCache) {
                // Mark impressions reported from cached data
                String url;
                for (int i = 0; i < bluedEntity.extra.ads.show_url.length; i++) {
                    // Each URL is lowercased before the host test. Only URLs on the app's own host
                    // are rewritten back into the array with the marker appended; the rest keep
                    // their original case.
                    url = bluedEntity.extra.ads.show_url[i].toLowerCase();
                    if (url.startsWith(BluedHttpUrl.getHttpHost())) {
                        Map<String, String> params = BluedHttpTools.createParamsMap();
                        params.put("is_cache", "1");
                        url = CommonHttpUtils.appendParams(params, url);
                        bluedEntity.extra.ads.show_url[i] = url;
                    }
                }
                CommonHttpUtils.sendTrackUrls(bluedEntity.extra.ads.show_url);
            } else {
                CommonHttpUtils.sendTrackUrls(bluedEntity.extra.ads.show_url);
            }


            AutoAttachRecyclingImageView adImage = rootView.findViewById(R.id.img_ad);
            ImageView adClose = rootView.findViewById(R.id.img_ad_close);
            ImageView adIcon = rootView.findViewById(R.id.img_ad_icon);

            LoadOptions options = new LoadOptions();
            options.imageOnLoading = R.drawable.defaultpicture;
            options.imageOnFail = R.drawable.defaultpicture;

            adFrame.setVisibility(View.VISIBLE);
            adImage.loadImage(bluedEntity.extra.ads.ads_pics, options, null);
            // A flag value of 1 shows the ad icon and the close button; any other value hides
            // them.
            if (bluedEntity.extra.ads.is_show_adm_icon == 1) {
                adIcon.setVisibility(View.VISIBLE);
            } else {
                adIcon.setVisibility(View.GONE);
            }

            if (bluedEntity.extra.ads.can_close == 1) {
                adClose.setVisibility(View.VISIBLE);
                adClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing hides only this frame and reports the hidden URLs; the next bind
                        // can show the banner again.
                        adFrame.setVisibility(View.GONE);
                        CommonHttpUtils.sendTrackUrls(bluedEntity.extra.ads.hidden_url);
                    }
                });
            } else {
                adClose.setVisibility(View.GONE);
            }

            adFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click with an empty target URL does nothing, and the click is not
                    // reported.
                    if (!StringDealwith.isEmpty(bluedEntity.extra.ads.target_url)) {
                        CommonHttpUtils.sendTrackUrls(bluedEntity.extra.ads.click_url);
                        WebViewShowInfoFragment.show(context, bluedEntity.extra.ads.target_url, 9);
                    }
                }
            });
        } else {
            // Hidden when the entity, its extra, the ads object or the picture is missing.
            adFrame.setVisibility(View.GONE);
        }
    }

    private void bindEntrances(View rootView, final BluedEntity<JoyEntryModel, ShortEntranceExtra> bluedEntity) {
        RecyclerView shortcutsView = rootView.findViewById(R.id.rv_shortcut_entrances);
        // A new layout manager and adapter are built on each bind, so cached and fresh results
        // each replace the strip. An empty or null list hides the strip.
        if (bluedEntity != null && bluedEntity.data != null && bluedEntity.data.size() > 0) {
            shortcutsView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setAutoMeasureEnabled(true);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            linearLayoutManager.scrollToPosition(0);
            shortcutsView.setLayoutManager(linearLayoutManager);
            shortcutsView.setHasFixedSize(true);
            HomeNearbyEntrancesAdapter firstListAdapter = new HomeNearbyEntrancesAdapter(context, bluedEntity.data);
            firstListAdapter.setOnItemClickListener(new HomeNearbyEntrancesAdapter.HomeNearbyEntranceItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Items that are null or have an empty URL ignore clicks; others are logged
                    // and open in the web page view.
                    if (bluedEntity.data.get(position) != null && !StringDealwith.isEmpty(bluedEntity.data.get(position).url)) {
                        InstantLog.logJoyEntryClick(bluedEntity.data.get(position).url);
                        WebViewShowInfoFragment.show(context, bluedEntity.data.get(position).url, 9);
                    }
                }
            });
            shortcutsView.setAdapter(firstListAdapter);
            firstListAdapter.notifyDataSetChanged();
        } else {
            shortcutsView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the gift only while resumed and then clears the stored text. It is called only from
     * the gift response; onResume does not call it, so a gift that arrives while paused is not
     * shown later.
     */
    public void showVipGiftDialog() {
        if (resumed) {
            VIPGiftDialogFragment.show(context, vipGiftText);
            vipGiftText = "";
        }
    }

    public void requestVipGift() {
        // onData is left empty. onSuccess passes the raw response string to handleSuccess, so the
        // dialog receives the unparsed body rather than a parsed model.
        CommonHttpUtils.getVipGift(new BluedUIHttpResponse<BluedEntityA<VIPGiftModel>>(requestHost) {
            @Override
            protected void onData(BluedEntityA<VIPGiftModel> bluedEntityA) {
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void handleSuccess(String s) {
                vipGiftText = s;
                // Posted through the fragment so the dialog is opened from the fragment's own
                // posting path rather than directly in the network callback.
                NearbyPeopleNewFragment.this.postSafely(new Runnable() {
                    @Override
                    public void run() {
                        showVipGiftDialog();
                    }
                });
            }
        }, requestHost);
    }

    public void requestAdvertFloat() {
        CommonHttpUtils.getAdvertFloat(new BluedUIHttpResponse<BluedEntity<AdvertFloatModel, AdvertFloatExtra>>(requestHost) {
            @Override
            public void onData(BluedEntity<AdvertFloatModel, AdvertFloatExtra> bluedEntity) {
                boolean requestResult = false;
                // A null entity or extra leaves requestResult false. is_after_splash == 1 always
                // allows the advert.
                if (bluedEntity != null && bluedEntity.extra != null) {
                    if (bluedEntity.extra.is_after_splash == 1) {
                        requestResult = true;
                    } else {
                        // The skip flag suppresses the float advert once and is then cleared
                        if (BluedPreferences.isSkipNextAdvertFloat()) {
                            BluedPreferences.setSkipNextAdvertFloat(false);
                            requestResult = false;
                        } else {
                            requestResult = true;
                        }
                    }
                }
                // Only the first advert is used. Its picture is chosen by screen width: a width of
                // 1080 is at least 720 and gets the 795x1020 image, while 540 gets the 530x680
                // image. The picture is preloaded before any dialog is shown.
                if (requestResult && bluedEntity != null && bluedEntity.data != null && bluedEntity.data.size() > 0) {
                    advertModel = bluedEntity.data.get(0);
                    if (advertModel != null && advertModel.images != null) {
                        if (LiveFloatManager.getInstance().getScreenWidth() >= 720) {
                            advertModel.advert_pic = advertModel.images._795x1020;
                        } else {
                            advertModel.advert_pic = advertModel.images._530x680;
                        }
                        AutoAttachRecyclingImageView.preloadImage(advertModel.advert_pic, null, advertImageListener);
                    }
                }
            }

            @Override
            public void handleFailure(Throwable arg0, int statusCode, String content) {
                super.handleFailure(arg0, statusCode, content);
            }

            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object errorResponse) {
                // The error body is cast to String and handed to the shared failure handling.
                handleFailure(error, statusCode, (String) errorResponse);
            }

        }, requestHost);
    }

    /**
     * Only completion matters here. Failures, cancellations and progress are ignored, so an advert
     * whose picture fails to load is never shown.
     */
    ImageLoadingListener advertImageListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
        }

        @Override
        public void onLoadingProgress(int current, int total) {
        }

        @Override
        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options,
                                      Drawable bitmap, boolean fromDisc) {
            // Completion is ignored when no advert model was picked.
            if (advertModel != null) {
                advertReady = true;
                showAdvertDialog();
            }
        }

        @Override
        public boolean onNeedProgress() {
            return false;
        }

        @Override
        public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
        }
    };

    /**
     * Called from image completion and from onResume, whichever happens last while both conditions
     * hold. Clearing advertReady after showing stops a later resume from opening the same advert
     * again.
     */
    public synchronized void showAdvertDialog() {
        if (resumed && advertReady) {
            AdvertFloatFragment.show(context, advertModel);
            advertReady = false;
        }
    }

    /**
     * One page per tab model; each page fragment receives only that tab's sort key.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabModels.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return tabModels.size();
        }

        @Override
        public Fragment getItem(int position) {
            return NearbyPeopleTabPageFragment.newInstance(tabModels.get(position).sort_by);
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

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The advert is attempted on resume only after setupViews has run. This covers an advert
        // whose picture finished loading while the fragment was paused.
        if (redBag != null) {
            redBag.setShowing(true);
            showAdvertDialog();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Page scrolls are forwarded to the red bag's own scroll listener.
        redBag.getCustomScrollListener().onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onFriendsDataRefreshed() {
        // A data refresh from any page ends the shared spinner.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void stopRefresh(String reason) {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onRefreshError(String reason) {
        // A refresh error ends the spinner the same way as a normal stop; the reason is not shown.
        stopRefresh(reason);
    }

    /**
     * Swipe enable, disable and reset notifications are received but change nothing here.
     */
    @Override
    public void onSwipeRefreshEnabled() {

    }

    @Override
    public void onSwipeRefreshDisabled() {

    }

    @Override
    public void onSwipeRefreshReset() {

    }

    @Override
    public void onTabClickRefresh() {
        // Tapping the registered home tab again puts the layout into its refreshing state.
        refreshLayout.setRefreshing();
    }
}
