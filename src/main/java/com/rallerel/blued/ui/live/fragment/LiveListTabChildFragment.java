/*
 * Shows the live rooms of one second-level tab (tabId, tabType) in a two-column grid, as the view
 * side of LiveListTabContract. LiveListTabPresenter loads the pages and calls back here. Paging
 * state lives in listModel, which this fragment and the presenter share: the page number is raised
 * before each load-more and stepped back when nothing more comes. The fragment registers with
 * LiveTabNewObserver and LiveListPositionObserver for refresh, scroll and pull-refresh events, and
 * swaps between grid, empty layout and no-network view depending on the data and the network.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.contract.LiveListTabContract;
import com.rallerel.blued.ui.live.manager.LiveFloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.live.manager.LiveListPositionObserver;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.presenter.LiveListTabPresenter;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.ui.live.utils.LiveUtils;

import java.util.List;

public class LiveListTabChildFragment extends PreloadFragment implements View.OnClickListener,
        LiveListTabContract.IView, LiveListPositionObserver.ILiveListPositionObserver, LiveTabNewObserver.ILiveTabRefreshObserver,
        com.rallerel.blued.ui.home.HomeTabClick.TabClickListener {

    public PauseOnScrollListener scrollListener;

    /**
     * Set by setUserVisibleHint; onTabRefresh loads only while it is true.
     */
    public boolean userVisible;

    public View rootView;

    private PullToRefreshRecyclerView refreshView;

    private RecyclerView recyclerView;

    private LiveRecommendNewAdapter adapter;

    private LinearLayout  emptyLayout;
    private NoDataAndLoadFailView noDataView;
    private LiveListTabContract.IPresenter presenter;

    private TextView showButton;
    private TextView showButtonText;

    private String tabId;

    private int tabType;

    public Context context;

    /**
     * Finger Y at down and up, kept between the two events by the touch listener.
     */
    public float touchDownY;
    public float touchUpY;

    /**
     * Handed to the presenter, so page changes made here are on the same instance the presenter
     * gets.
     */
    private LiveListCommonModel listModel = new LiveListCommonModel();
    private int permission;

    public static LiveListTabChildFragment newInstance(String tabId, int tabType) {

        LiveListTabChildFragment fragment = new LiveListTabChildFragment();

        Bundle bundle = new Bundle();
        bundle.putString("tab_id", tabId);
        bundle.putInt("tab_type", tabType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initRootView(View main) {
        scrollListener = new PauseOnScrollListener(false, true);
        this.context = getActivity();
        // With attachToRoot true, inflate returns main itself, so rootView is main and view
        // lookups search its whole tree.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.fragment_live_list_tabpage, (ViewGroup) main, true);

        // initData comes first so tabId, tabType and the presenter exist before the load-more
        // listener and onTabRefresh use them.
        initData();
        initViews();

        LiveTabNewObserver.getInstance().register(this);
        LiveListPositionObserver.getInstance().register(this);
        // First showing: the tab in front lists its rooms; a hidden one waits for its pager's event.
        onTabRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        LiveTabNewObserver.getInstance().unregister(this);
        LiveListPositionObserver.getInstance().unregister(this);
    }

    private void initData() {

        if (getArguments() != null) {
            tabId = getArguments().getString("tab_id");
            tabType = getArguments().getInt("tab_type");
        }
        presenter = new LiveListTabPresenter(context, this, listModel);
    }

    private void initViews() {

        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.grid_view);

        // Pull-to-refresh is turned off on this view; its completion is still signalled through
        // stopRefresh.
        refreshView.setRefreshEnabled(false);
        recyclerView = refreshView.getRefreshableView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The pause listener receives a null view, so only the scroll state is passed to
                // it.
                scrollListener.onScrollStateChanged(null, newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LiveFloatRedBagViewScrollObserver.getInstance().notifyScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnTouchListener(createTouchListener(recyclerView));
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_default_empty);
        noDataView = (NoDataAndLoadFailView) rootView.findViewById(R.id.ll_no_internet);
        showButtonText = (TextView) emptyLayout.findViewById(R.id.tv_live_start_txt);
        showButton = (TextView) emptyLayout.findViewById(R.id.tv_live_start_btn);
        showButton.setOnClickListener(this);

        adapter = new LiveRecommendNewAdapter(context, false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is raised before the request; showNoMoreData steps it back when the extra
                // page is empty.
                listModel.setPage(listModel.getPage() + 1);
                presenter.loadLiveList(tabId, tabType);
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
    }

    // 创建触摸监听器
    public View.OnTouchListener createTouchListener(final RecyclerView recyclerView) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = motionEvent.getY();

                        // An up at or below the down point is a downward drag. Example: down at
                        // 300, up at 420, so 420 >= 300. If the grid is then at its top
                        // (canScrollVertically(-1) false), any scroll is stopped.
                        if (recyclerView != null && touchUpY >= touchDownY) {
                            if (!recyclerView.canScrollVertically(-1)) {
                                recyclerView.stopScroll();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returns false so the RecyclerView still gets every touch.
                return false;
            }
        };
    }

    @Override
    public void showNoMoreData() {
        // Page 1 marks the model as having data, so the branch below runs only for later pages
        // whose model says there is none. Example: a load-more moves the page to 3, nothing comes
        // and hasData is false, so the page returns to 2, a no-more toast shows and refreshing
        // stops.
        if (listModel.getPage() == 1) {
            listModel.setHasData(true);
        }
        if (listModel.getHasData() == false && listModel.getPage() != 1) {
            listModel.setPage(listModel.getPage() - 1);
            AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
            stopRefresh();
        }
    }

    @Override
    public void showNoInternet() {
        noDataView.showFail();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLiveList(List<BluedLiveListData> liveListDdataLsit, boolean isRefresh) {
        recyclerView.stopScroll();
        if (liveListDdataLsit != null) {
            // isRefresh false replaces the adapter data and true appends to it; a null list leaves
            // the data as it is and only updates the empty states.
            if (!isRefresh) {
                adapter.setNewData(liveListDdataLsit);
            } else {
                adapter.addData(liveListDdataLsit);
            }
        }
        //判断当前是否有数据 如果有不显示缺省页面 如果没有 显示缺省页面
        Log.v("list","mAdapter.getData().size() = " + adapter.getData().size());
        if (adapter.getData().size() > 0) {
            noDataView.hide();
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            //判断当前网络 如果有网络就显示由缺省页面组成的空数据
            if (CommonMethod.isNetworkAvailable()) {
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
    public void onTabRefresh() {
        // A hidden tab ignores the event; a visible one resets to page 1, lets the presenter
        // refresh, then loads the first page.
        if (userVisible) {
            listModel.setPage(1);
            presenter.refresh();
            presenter.loadLiveList(tabId, tabType);
        }
    }

    /** A tap on the shown live tab brings the list back to its top. */
    @Override
    public void onTabClick(String tag) {
        scrollToTop();
    }

    @Override
    public void onPullRefreshCheck() {
        // Stops a fling once the grid has reached its top.
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void enableLoadMore() {
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void setPermission(int permission) {
        Log.v("list","showNoDataButton permission = " + permission);
        this.permission = permission;
        // Buttons change only while the empty layout is shown; permission 1 shows the start button
        // and its text, and any other value hides both.
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            if (permission == 1) {
                showButton.setVisibility(View.VISIBLE);
                showButtonText.setVisibility(View.VISIBLE);
            } else {
                showButton.setVisibility(View.GONE);
                showButtonText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void disableLoadMore() {
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void refreshAdapter() {
        adapter.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        // Ends the pull-to-refresh state and notifies LiveSwipeRefreshObserver listeners.
        refreshView.onRefreshComplete();
        LiveSwipeRefreshObserver.getInstance().notifyRefreshComplete();
    }

    @Override
    public void scrollToPosition(int position, long duration) {
        try {
            // Position -1 is ignored, and any exception from the layout manager is printed and
            // swallowed.
            if(position != -1 && recyclerView != null) {
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_live_start_btn:
                BluedPreferences.setLiveStartClicked();
                // Records the start-button click in preferences, then starts a live with the
                // presenter's live state.
                LiveUtils.startLive(context, presenter.getLiveState());
                break;
            default:
                break;
        }
    }
}
