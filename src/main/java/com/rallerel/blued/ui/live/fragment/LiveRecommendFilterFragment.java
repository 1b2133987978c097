/*
 * Shows one live-list tab as a recycler grid and forwards the user's paging and refresh actions to
 * the shared filter presenter manager, always for tab "100" with type 1. Data flows from the
 * presenter manager, which fetches data and calls back into this view's showList, enableLoadMore,
 * finishRefresh and the other view methods. onCreateView builds the views, then attaches to the
 * presenter and either replays cached data or starts a first-page load. Two singleton observers
 * push events into the fragment: extra events, which set up the grid among other things, and
 * scroll-to-live requests. The fragment unregisters from both in onDestroy.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.utils.TypeUtils;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.manager.LiveFloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.live.manager.LiveListPositionObserver;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.presenter.LiveListFilterManager;
import com.rallerel.blued.utils.Logger;

import java.util.List;

public class LiveRecommendFilterFragment extends BaseFragment implements LiveListFilterContract.IView, LiveListPositionObserver.ILiveListPositionObserver, LiveTabNewObserver.ILiveTabRefreshObserver {
    private LiveRecommendNewAdapter adapter;
    public Context context;
    private LinearLayout emptyView;
    /**
     * Starts as true, so the first-page load that initPresenter starts during onCreateView goes
     * ahead unless setUserVisibleHint(false) was already called.
     */
    private boolean isUserVisible = true;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    public View rootView;
    public PauseOnScrollListener scrollListener;
    private LiveListFilterContract.ServicePresenter servicePresenter;
    /**
     * Kept between touch events: ACTION_DOWN stores touchDownY and the later ACTION_UP compares
     * touchUpY against it.
     */
    public float touchDownY;
    public float touchUpY;

    /**
     * Pull-to-refresh is turned off in initViews, so this runs only when called directly, from
     * initPresenter or from the tab-refresh observer. It asks for page one and is skipped while
     * the page is hidden or before the presenter exists.
     */
    @Override
    public void onRefresh() {
        LiveListFilterContract.ServicePresenter servicePresenter;
        if (!
            this.isUserVisible || (servicePresenter = this.servicePresenter) == null) {
            return;
        }
        servicePresenter.requestData(true, "100", 1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view is inflated once and reused when the view is rebuilt. On reuse it is first
        // removed from its old parent, because Android throws if a view that already has a parent
        // is added again.
        if (this.rootView == null) {
            this.scrollListener = new PauseOnScrollListener(false, true);
            this.context = getActivity();
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_live_list_tabpage, viewGroup, false);
            initViews();
            initPresenter();
            // Registration happens only on the first build, which matches the single unregister
            // call in onDestroy.
            LiveTabNewObserver.getInstance().register(this);
            LiveListPositionObserver.getInstance().register(this);
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    private void initPresenter() {
        this.servicePresenter = LiveListFilterManager.getInstance();
        // The host's end drops the pages' presenters, so opening the page again loads it anew.
        LiveListFilterManager.getInstance().bindLifecycle(getActivity());
        this.servicePresenter.attachView(this, "100", 1);
        // Existing data is replayed instead of fetched; with none, resetTab is used and the first
        // showing loads the first page.
        if (this.servicePresenter.getDataCount("100", 1) > 0) {
            this.servicePresenter.restoreState("100", 1);
        } else {
            this.servicePresenter.resetTab("100", 1);
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the flag; a page that becomes visible does not load on its own, since
        // onRefresh is the only place that reads the flag.
        this.isUserVisible = isVisibleToUser;
    }

    private void initViews() {
        this.refreshView = (PullToRefreshRecyclerView) this.rootView.findViewById(R.id.grid_view);
        // Swipe refreshing is disabled, so finishRefresh only clears a state this widget never
        // enters by itself.
        this.refreshView.setRefreshEnabled(false);
        this.recyclerView = this.refreshView.getRefreshableView();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The pause listener gets only the new scroll state and no view, and it is called
                // before the default handling.
                LiveRecommendFilterFragment.this.scrollListener.onScrollStateChanged(null, newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll delta is also passed to the shared red-bag scroll observer.
                LiveFloatRedBagViewScrollObserver.getInstance().onScrolled(recyclerView, dx, dy);
            }
        });
        // No layout manager is set here; the grid is installed later, when extra event 3 arrives.
        this.recyclerView.setOnTouchListener(createTouchListener(this.recyclerView));
        this.emptyView = (LinearLayout) this.rootView.findViewById(R.id.ll_default_empty);
        this.adapter = new LiveRecommendNewAdapter(this.context, true, 1);
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for the next page, which the presenter serves either from the
                // filtered list or from recommendations.
                LiveRecommendFilterFragment.this.servicePresenter.requestData(false, "100", 1);
            }
        }, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton observers from calling into a destroyed fragment.
        LiveTabNewObserver.getInstance().unregister(this);
        LiveListPositionObserver.getInstance().unregister(this);
        LiveListFilterContract.ServicePresenter servicePresenter = this.servicePresenter;
        if (servicePresenter != null) {
            // saveState only unbinds this view; the presenter keeps its lists until the host ends.
            servicePresenter.saveState("100", 1);
        }
    }

    public View.OnTouchListener createTouchListener(final RecyclerView recyclerView) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN and ACTION_UP are used; other actions are ignored.
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        LiveRecommendFilterFragment.this.touchUpY = motionEvent.getY();
                        // stopScroll() is called only when the finger lifts at or below where it went down
                        // and the list cannot scroll further up.
                        if (recyclerView != null && LiveRecommendFilterFragment.this.touchUpY >= LiveRecommendFilterFragment.this.touchDownY && !recyclerView.canScrollVertically(-1)) {
                            recyclerView.stopScroll();
                        }
                    }
                } else {
                    LiveRecommendFilterFragment.this.touchDownY = motionEvent.getY();
                }
                // Returning false means the event is not consumed, so the RecyclerView still
                // scrolls normally.
                return false;
            }
        };
    }

    /**
     * Event codes: 0 sets the adapter text, 1 sets an adapter flag, 2 calls stopScroll(), and 3 sets up the
     * grid. Any other code is ignored.
     */
    @Override
    public void onExtraEvent(int event, Object object) {
        if (event == 0) {
            this.adapter.setExtraText((String) TypeUtils.cast(object));
        } else if (event == 1) {
            this.adapter.setExtraFlag(((Boolean) TypeUtils.cast(object)).booleanValue());
        } else if (event != 2) {
            if (event != 3) {
                return;
            }
            // setupGridLayout does nothing when a layout manager already exists, so repeating
            // event 3 has no effect.
            setupGridLayout();
        } else {
            this.recyclerView.stopScroll();
        }
    }

    @Override
    public boolean isEmpty() {
        // Example: with a presenter count of 0 and an adapter holding 0 items, the result is true.
        // With a count of 0 and a null adapter, the result is false. With no presenter at all, the
        // result is always true.
        return this.servicePresenter == null || (this.servicePresenter.getDataCount("100", 1) == 0 && (this.adapter != null && this.adapter.getItemCount() <= 0));
    }

    /**
     * The permission status that the presenter sends after each list response is not used by this
     * view.
     */
    @Override
    public void showNoDataButton(int permission) {
    }

    @Override
    public void showList(List<BluedLiveListData> list, boolean append) {
        // A null list leaves the adapter data untouched but still updates the empty view, and
        // failures rely on this. append false replaces the data, true appends.
        if (list != null) {
            if (!append) {
                this.adapter.setNewData(list);
            } else {
                this.adapter.addData(list);
            }
        }
        // Visibility follows what the adapter holds after the merge, not the incoming list, so a
        // failed load (null list) keeps showing existing items.
        if (this.adapter.getData().size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    private void setupGridLayout() {
        // Checking for a null layout manager makes the grid setup run at most once per
        // RecyclerView.
        if (this.recyclerView.getLayoutManager() == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 6);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            // Six columns: view type 0 takes half a row, view type 2 a third, anything else the full row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions without a data item, such as an adapter footer, take the full
                    // width. Example: two type-0 items fill one row (3+3), and three type-2 items
                    // fill one row (2+2+2).
                    if (LiveRecommendFilterFragment.this.adapter != null && LiveRecommendFilterFragment.this.adapter.getItem(position) != null) {
                        int viewType = LiveRecommendFilterFragment.this.adapter.getItemViewType(position);
                        if (viewType != 0) {
                            return viewType != 2 ? 6 : 2;
                        }
                        return 3;
                    }
                    return 6;
                }
            });
            // Rebinding lets items that were already in the adapter be laid out with the new span
            // sizes.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTopIfNeeded() {
        // Despite the name, this never scrolls. When the list is already at the top, it stops any
        // scroll still in progress.
        if (this.recyclerView.canScrollVertically(-1)) {
            return;
        }
        this.recyclerView.stopScroll();
    }

    @Override
    public void scrollToFirstItem() {
        // Before event 3 installs the grid there is no layout manager, so the call is skipped.
        if (this.recyclerView.getLayoutManager() != null) {
            this.recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void showLoadFailure() {
    }

    @Override
    public void enableLoadMore() {
        // The presenter calls this when the server reports more filtered data.
        this.adapter.setEnableLoadMore(true);
    }

    @Override
    public void disableLoadMore() {
        // Called when neither filtered data nor recommendations remain.
        this.adapter.setEnableLoadMore(false);
    }

    @Override
    public void refreshAdapter() {
        // Ends the adapter's loading-more state so the next load-more request can fire.
        this.adapter.loadMoreComplete();
    }

    @Override
    public void finishRefresh() {
        this.refreshView.onRefreshComplete();
        // The presenter's own onUIFinish also notifies this observer, so one response produces two
        // notifications.
        LiveSwipeRefreshObserver.getInstance().notifyRefreshFinished();
    }

    @Override
    public void scrollToLive(int position, long sessionId) {
        int index = 0;
        Logger.debug("rrb", "notifyLiveListPosition = ", Integer.valueOf(position), "-- sessionId = ", Long.valueOf(sessionId));
        // A position of -1 means there is nothing to scroll to; it returns before the adapter is
        // searched.
        if (position == -1) {
            return;
        }
        try {
            if (this.recyclerView == null || this.adapter == null) {
                return;
            }
            // The session id is compared with lid as a string. The first match replaces position; with no
            // match, the passed position is used unchanged.
            List<BluedLiveListData> list = this.adapter.getData();
            while (true) {
                if (index < list.size()) {
                    if (TextUtils.equals(list.get(index).lid, String.valueOf(sessionId))) {
                        position = index;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
            // If event 3 has not installed a layout manager yet, this throws and the exception is
            // caught and logged below.
            this.recyclerView.getLayoutManager().scrollToPosition(position);
            Logger.debug("rrb", "scrollToPosition position = ", Integer.valueOf(position));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("rrb", "e = ", e);
        }
    }
}
