/*
 * Shows one tab of a filtered live list as a two-column grid; its rows are held by the shared
 * LiveListFilterManager under the tabId and tabType read from the arguments. onCreateView builds
 * the view once, running initData to bind the manager and register with the tab and position
 * observers. It then runs initView to set up the grid and either restore the manager's rows or
 * request the first page. The manager then drives the page through the IView callbacks such as
 * showList, refreshAdapter and showNoDataButton. onDestroy unregisters from both observers and
 * saves the tab's state back into the manager.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.manager.LiveFloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.live.manager.LiveListPositionObserver;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.presenter.LiveListFilterManager;
import com.rallerel.blued.ui.live.utils.LiveUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.Logger;
import com.rallerel.blued.utils.NetworkUtils;

import java.util.List;

public class LiveListFilterChildFragment extends BaseFragment implements View.OnClickListener,
        LiveListFilterContract.IView, LiveListPositionObserver.ILiveListPositionObserver,
        LiveTabNewObserver.ILiveTabRefreshObserver {

    /**
     * Bundle.getString returns null for a missing key, so once arguments exist this default gives
     * way even when tab_id was not put.
     */
    private String tabId = "";
    private int tabType;

    public Context context;
    public View rootView;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    public PauseOnScrollListener scrollListener;

    private NoDataAndLoadFailView noDataView;
    private TextView startTextView;
    private TextView startButton;

    private LiveRecommendNewAdapter adapter;
    private LiveListFilterManager filterManager;

    /**
     * Y positions of the last down and up touches, written by the listener from
     * createTouchListener.
     */
    public float touchUpY;
    public float touchDownY;

    /** A page shown on its own is in front; a pager hides its other pages through setUserVisibleHint. */
    private boolean visibleToUser = true;

    public static LiveListFilterChildFragment newInstance(String tabId, int tabType) {
        LiveListFilterChildFragment fragment = new LiveListFilterChildFragment();

        Bundle args = new Bundle();
        args.putString("tab_id", tabId);
        args.putInt("tab_type", tabType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls; on later calls it is detached from its old parent,
        // as a view may have only one, and initData and initView do not run again.
        if (this.rootView == null) {
            this.scrollListener = new PauseOnScrollListener(false, true);
            this.context = getActivity();
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_live_list_tabpage, container, false);
            this.initData();
            this.initView();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so onTabShown requests data only while this page is in front.
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registrations made in initData.
        LiveTabNewObserver.getInstance().unregister(this);
        LiveListPositionObserver.getInstance().unregister(this);

        if (filterManager != null) {
            // Keeps this tab's state in the shared manager so a later instance in the same host can
            // restore it in initView.
            filterManager.saveState(tabId, tabType);
        }
    }

    private void initData() {
        if (getArguments() != null) {
            tabId = getArguments().getString("tab_id");
            tabType = getArguments().getInt("tab_type");
        }

        // One manager instance serves every tab; attachView ties this view to its tabId and
        // tabType entry.
        filterManager = LiveListFilterManager.getInstance();
        // The host's end drops the pages' presenters, so opening the page again loads it anew.
        filterManager.bindLifecycle(getActivity());
        filterManager.attachView(this, tabId, tabType);

        LiveTabNewObserver.getInstance().register(this);
        LiveListPositionObserver.getInstance().register(this);
    }

    private void initView() {
        refreshView = rootView.findViewById(R.id.grid_view);
        // Pull-to-refresh is off, yet finishRefresh still completes the refresh view when the
        // manager calls it.
        refreshView.setRefreshEnabled(false);
        recyclerView = refreshView.getRefreshableView();

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollListener.onScrollStateChanged(null, newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll delta goes to the shared red bag observer.
                LiveFloatRedBagViewScrollObserver.getInstance().notifyScrolled(recyclerView, dx, dy);
            }
        });

        // A drag that ends lower than it started while the list is already at its top calls
        // stopScroll() on the list.
        recyclerView.setOnTouchListener(createTouchListener(recyclerView));

        emptyLayout = rootView.findViewById(R.id.ll_default_empty);
        noDataView = rootView.findViewById(R.id.ll_no_internet);
        startTextView = emptyLayout.findViewById(R.id.tv_live_start_txt);
        startButton = emptyLayout.findViewById(R.id.tv_live_start_btn);
        startButton.setOnClickListener(this);

        adapter = new LiveRecommendNewAdapter(context, false, 2, tabId);
        // Load more asks the manager for the next page of this tab, passing false for isFirstPage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                filterManager.requestData(false, tabId, tabType);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full row unless a loaded item has a view type other than 8 or 9
                int spanSize = 2;
                // In this library getItem returns null for positions past the data, so those, such
                // as a load-more footer, span both columns. An item with view type 1 takes one
                // span, letting two such items share a row.
                if (adapter != null && adapter.getItem(position) != null) {
                    int viewType = adapter.getItemViewType(position);
                    if (viewType != 8 && viewType != 9) {
                        spanSize = 1;
                    }
                }
                return spanSize;
            }
        });

        // Restores only when the manager already holds rows for this tab; otherwise its first
        // showing loads them (when it is the tab in front).
        if (filterManager != null && filterManager.getDataCount(tabId, tabType) > 0) {
            if (filterManager != null) {
                filterManager.restoreState(tabId, tabType);
            }
        } else {
            onTabShown();
        }
    }

    /**
     * Returns a listener that reads the fragment's touchDownY and touchUpY fields and returns
     * false, so the list still handles every touch itself.
     */
    public View.OnTouchListener createTouchListener(final RecyclerView recyclerView) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchUpY = event.getY();
                        // Down at y 300 and up at y 450 with the list at its top stops the scroll.
                        // An equal y, as in a tap, also counts, while up at y 200 does not.
                        if (recyclerView != null && touchUpY >= touchDownY
                                && !recyclerView.canScrollVertically(-1)) {
                            recyclerView.stopScroll();
                        }
                        break;
                }
                return false;
            }
        };
    }

    @Override
    public void onExtraEvent(int event, Object object) {
    }

    @Override
    public void refreshAdapter() {
        // Ends the pending load-more so the adapter can ask for the next page again.
        adapter.loadMoreComplete();
    }

    @Override
    public void finishRefresh() {
        refreshView.onRefreshComplete();
        // Also tells the shared swipe refresh observer that the refresh is done.
        LiveSwipeRefreshObserver.getInstance().notifyRefreshComplete();
    }

    @Override
    public void enableLoadMore() {
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void disableLoadMore() {
        adapter.setEnableLoadMore(false);
    }

    @Override
    public boolean isEmpty() {
        if (filterManager != null) {
            // Emptiness is judged by the manager's rows for this tab, not by the adapter; without
            // a manager the page counts as empty.
            return filterManager.getDataCount(tabId, tabType) == 0;
        }
        return true;
    }

    @Override
    public void showList(List<BluedLiveListData> list, boolean append) {
        // A running fling is stopped before the adapter's data changes.
        recyclerView.stopScroll();

        if (list != null) {
            // The presenters pass true to append (later pages, recommendations) and false to
            // replace (first page); a null list leaves the adapter as is.
            if (!append) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        }

        Logger.debug("list", "mAdapter.getData().size() = ", adapter.getData().size());

        // Visibility follows the adapter's size after the update. Rows show the list; no rows with
        // a network show the empty layout; no rows offline show the failure view. With append true
        // and an empty list, the old rows stay and the list stays shown.
        if (adapter.getData().size() > 0) {
            noDataView.hide();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDataView.hide();
            } else {
                noDataView.showFail();
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTabShown() {
        // A page that is not in front skips the first-page request here.
        if (filterManager != null && visibleToUser) {
            filterManager.requestData(true, tabId, tabType);
        }
    }

    @Override
    public void onListScrollTop() {
        // canScrollVertically(-1) is false only when the list is at its top, so a fling is stopped
        // only there.
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void onListScrollToFirst() {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void scrollToPosition(int position, long uid) {
        // A position of -1 returns without scrolling.
        if (position == -1) {
            return;
        }
        // A missing layout manager throws here, and the exception is printed instead of passed on.
        try {
            if (recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNoDataButton(int permission) {
        Logger.debug("list", "showNoDataButton permission = ", permission);

        // Acts only while the empty layout is shown, which showList decides, so its effect depends
        // on showList running first. Permission 1 shows the start text and button, and any other
        // value hides them.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            if (permission == 1) {
                startButton.setVisibility(View.VISIBLE);
                startTextView.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.GONE);
                startTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoadFailure() {
        // Shows the failure view whatever rows the adapter holds, the same as the offline branch
        // of showList.
        noDataView.showFail();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The start button records the click in preferences and then starts a live with this tab's
        // state from the manager.
        if (view.getId() == R.id.tv_live_start_btn) {
            BluedPreferences.setLiveStartClicked();
            LiveUtils.startLive(context, filterManager.getLiveState(tabId, tabType));
        }
    }
}
