/*
 * Loads and shows one sort order of nearby users in a grid, PAGE_SIZE users per request. It asks
 * for the next page when the grid is scrolled down to its end. Only the tab whose sortBy equals
 * the saved nearby sort loads: at creation, on onDataReload, and on onLocationFinished when the
 * grid is empty. Each request takes a new id, and responses whose id is no longer current are
 * dropped. Scrolling tells SwipeRefreshObserver whether pull-to-refresh may start. A finished
 * first page notifies PeopleDataObserver.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.adapter.PeopleGridAdapter;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.find.observer.PeopleDataObserver;
import com.rallerel.blued.ui.find.observer.SwipeRefreshObserver;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;

/**
 * One tab of the nearby-people page: the people the server lists in the tab's sort order
 * (GET /users?sort_by=…), a page of PAGE_SIZE at a time, more loaded at the end of the grid.
 * Only the selected tab (the one whose sort order is saved as the nearby sort) loads: when it is
 * created, when the page asks for a reload, and, with nothing shown yet, when the location request
 * ends. Each first-page load reports back through PeopleDataObserver, which ends the pull refresh.
 */
public class NearbyPeopleTabPageFragment extends BaseFragment implements PeopleDataObserver.IPeopleDataObserver, ViewPager.OnPageChangeListener {

    public static final String KEY_SORT_BY = "KEY_SORT_BY";
    /**
     * This is both the request size and the test for more pages: a reply shorter than this ends
     * paging.
     */
    public static final int PAGE_SIZE = 60;

    protected Context context;
    /**
     * The sort order comes from the arguments, or stays empty when there are none.
     */
    protected String sortBy = "";
    /** 0 by distance, 1 by last activity, 2 picked for the user. */
    protected int sortMode;
    protected String sourceType;
    protected PeopleGridAdapter adapter;
    protected TextView tipView;
    protected RecyclerView recyclerView;
    private TextView emptyView;
    private View rootView;
    private ViewPager pager;

    /**
     * The loading flag only blocks next-page requests; a first-page request goes out even while
     * another is loading.
     */
    private boolean loading;
    private boolean hasMore = true;
    private int nextStart;
    /**
     * Each request takes the next value. Responses carrying an older value are ignored, so the
     * latest request always wins.
     */
    private int requestId;

    /** The page of a tab; the "selected" tab has its own page. */
    public static NearbyPeopleTabPageFragment newInstance(String sortBy) {
        if ("selected".equals(sortBy)) {
            return NearbyPeopleTabPageSelectedFragment.newInstance();
        }
        NearbyPeopleTabPageFragment fragment = new NearbyPeopleTabPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SORT_BY, sortBy);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the pager builds this page's view again, the kept rootView is detached from its old
        // parent and returned. The observer and page listener are attached again, because
        // onDestroyView removed them. No reload happens on this path.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            PeopleDataObserver.getInstance().register(this);
            if (pager != null) {
                pager.addOnPageChangeListener(this);
            }
            return rootView;
        }
        context = getActivity();
        if (getArguments() != null) {
            sortBy = getArguments().getString(KEY_SORT_BY, "");
        }
        // For example, the sort order "distance" gives the source "nearby_distance", which is
        // passed on to profiles opened from the grid.
        sourceType = "nearby_" + sortBy;
        rootView = inflater.inflate(R.layout.fragment_nearby_people_tab_page, container, false);
        tipView = rootView.findViewById(R.id.tv_tip);
        emptyView = rootView.findViewById(R.id.tv_empty);
        recyclerView = rootView.findViewById(R.id.rv_people);
        // initViews runs before the default adapter is made, so a page can create its own adapter
        // there. The grid then takes its column count from whichever adapter exists.
        initSortMode();
        initViews();
        if (adapter == null) {
            adapter = new PeopleGridAdapter(new ArrayList<UserFindResult>(), context, sourceType);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, adapter.getSpanCount()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // On each scroll, the scroll is passed on, pull-to-refresh is allowed or blocked,
                // and a next page is requested when moving down with nothing left below.
                FloatRedBagViewScrollObserver.getInstance().notifyScrolled(view, dx, dy);
                tellRefreshAllowed();
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadPage(false);
                }
            }
        });
        // The page listener is attached only when the container is a ViewPager.
        if (container instanceof ViewPager) {
            pager = (ViewPager) container;
            pager.addOnPageChangeListener(this);
        }
        PeopleDataObserver.getInstance().register(this);
        onViewCreated(rootView);
        if (isSelectedTab()) {
            loadPage(true);
        }
        return rootView;
    }

    /** Called once the page's views are built. */
    public void onViewCreated(View view) {
    }

    public void initSortMode() {
        // Only "online" and "active" give mode 1; every other sort gives 0 here.
        sortMode = "online".equals(sortBy) || "active".equals(sortBy) ? 1 : 0;
    }

    /** Sets up the page's own views; a page may make its adapter here. */
    public void initViews() {
    }

    /** Shows a short message over the top of the list for five seconds. */
    public void showTip(String text) {
        // A missing view, null text or empty text shows nothing.
        if (tipView == null || text == null || text.length() == 0) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        // The cast assumes the tip sits in a FrameLayout. The top margin is set to 10 dp,
        // converted to pixels.
        params.topMargin = DensityUtils.dip2px(context, 10.0f);
        tipView.setLayoutParams(params);
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, 5000L);
    }

    /** True when this tab's sort order is the one saved as selected. */
    public boolean isSelectedTab() {
        // The comparison ignores case, so "Distance" and "distance" count as the same tab.
        return sortBy.equalsIgnoreCase(BluedPreferences.getNearbySortBy());
    }

    private void tellRefreshAllowed() {
        // If the grid can still scroll up, it is not at the top, so pull-to-refresh is disabled;
        // at the top it is enabled.
        if (recyclerView.canScrollVertically(-1)) {
            SwipeRefreshObserver.getInstance().notifyDisabled();
        } else {
            SwipeRefreshObserver.getInstance().notifyEnabled();
        }
    }

    /** Asks for the first page (first) or the next one; a first-page request replaces one in flight. */
    protected void loadPage(final boolean first) {
        // A next-page request is skipped while one is running or after a short page. A first-page
        // request is never skipped.
        if (!first && (loading || !hasMore)) {
            return;
        }
        loading = true;
        // For example, page request 4 is in flight and a reload takes id 5. Request 4's data and
        // finish are then ignored, and loading stays true until request 5 finishes.
        final int id = ++requestId;
        final int start = first ? 0 : nextStart;
        FilterEntity filter = new FilterEntity();
        filter.sort_by = sortBy;
        filter.latitude = BluedPreferences.getLatitude();
        filter.longitude = BluedPreferences.getLongitude();
        filter.if_grid = true;
        // The server is sent the adapter's column count and this page's start offset.
        filter.column = adapter.getSpanCount();
        filter.start = String.valueOf(start);
        filter.limit = String.valueOf(PAGE_SIZE);
        CommonHttpUtils.fetchNearbyUsers(context, new BluedUIHttpResponse<BluedEntityA<UserFindResult>>(getRequestHost()) {
            @Override
            protected void onData(BluedEntityA<UserFindResult> entity) {
                if (id != requestId) {
                    return;
                }
                // A null entity or null data is treated as an empty page, which ends paging and
                // may show the empty view.
                java.util.List<UserFindResult> data = entity == null || entity.data == null ? new ArrayList<UserFindResult>() : entity.data;
                for (UserFindResult user : data) {
                    // Distance and last_operate are turned into display text on the model before
                    // the adapter sees them, and the adapter shows them as they are.
                    user.distance = CommonMethod.getDistanceString(user.distance, BlueAppLocal.getDefault(), false);
                    user.last_operate = CommonMethod.getNowStrForFeeds(context, CommonMethod.toDateLong(user.last_operate));
                }
                // For example, 60 results give hasMore true and nextStart 60. A later reply of 37
                // gives hasMore false and nextStart 97.
                hasMore = data.size() >= PAGE_SIZE;
                // The offset counts every user the server returned, including any that addData
                // drops as duplicates.
                nextStart = start + data.size();
                if (first) {
                    adapter.setData(data);
                    // The "found" tip uses the plural string with the page's count, and it is
                    // shown only for a non-empty first page.
                    if (data.size() > 0) {
                        showTip(context.getResources().getQuantityString(R.plurals.nearby_people_found, data.size(), data.size()));
                    }
                } else {
                    adapter.addData(data);
                }
            }

            @Override
            protected void onLoadFinish() {
                // A stale request must not clear loading or hide the empty view on behalf of the
                // current one.
                if (id != requestId) {
                    return;
                }
                loading = false;
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                if (first) {
                    // Only first-page loads report back, and they report whether or not data came.
                    PeopleDataObserver.getInstance().notifyFriendsDataRefreshed();
                }
            }
        }, filter, "", getRequestHost());
    }

    @Override
    public void onRefreshStart() {
        // A refresh scrolls the selected tab back to the top.
        if (isSelectedTab() && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDataReload() {
        if (isSelectedTab()) {
            loadPage(true);
        }
    }

    @Override
    public void onLocationFinished() {
        // The location result reloads only a selected tab that is still empty, so shown users are
        // not replaced.
        if (isSelectedTab() && adapter.getItemCount() == 0) {
            loadPage(true);
        }
    }

    /** The pager moved to another tab: the selected list says whether a pull may refresh; others drop their tip. */
    @Override
    public void onPageSelected(int position) {
        if (isSelectedTab()) {
            tellRefreshAllowed();
        } else if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        // This undoes the registrations made in onCreateView, and the reused-view path of
        // onCreateView makes them again. The refresh state is then reset.
        PeopleDataObserver.getInstance().unregister(this);
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        SwipeRefreshObserver.getInstance().notifyReset();
        super.onDestroyView();
    }
}
