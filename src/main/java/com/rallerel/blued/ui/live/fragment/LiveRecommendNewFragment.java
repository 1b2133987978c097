/*
 * Shows a paged grid of live rooms that is fed by one shared HTTP response object. requestLiveList
 * sends the current page number; cached or fresh results both go through handleLiveListEntity. On
 * page 1 that method builds the list from extra sections: fresh-beans rooms, official rooms, a PK
 * block and diversion cards. Later pages are appended. The page counter in listModel is raised
 * before each load-more request and lowered again when a page comes back empty or fails to parse.
 * The fragment registers with two observer singletons in initContentView and unregisters in
 * onDestroy, so other screens can trigger reloads and scrolling here.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.ui.live.adapter.LiveRecommendNewAdapter;
import com.rallerel.blued.ui.live.manager.LiveFloatRedBagViewScrollObserver;
import com.rallerel.blued.ui.live.manager.LiveListPositionObserver;
import com.rallerel.blued.ui.live.manager.LiveListRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveSwipeRefreshObserver;
import com.rallerel.blued.ui.live.manager.LiveTabNewObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveHotListDiversion;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendNewFragment extends PreloadFragment implements LiveListPositionObserver.ILiveListPositionObserver ,LiveTabNewObserver.ILiveTabRefreshObserver {
    public View rootView;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private LiveRecommendNewAdapter liveAdapter;
    private LiveListCommonModel listModel = new LiveListCommonModel();
    public Context activityContext;
    public PauseOnScrollListener scrollListener;
    private LinearLayout emptyView;
    public boolean isUserVisible; //当前fragment是否可见
    /**
     * Written on ACTION_DOWN and ACTION_UP by the touch listener from createRecyclerTouchListener,
     * then compared on the up event.
     */
    public float touchDownY;
    public float touchUpY;
    /**
     * Taken from the extra of each page-1 response and kept across later pages, so the preference
     * check after a load-more still uses the first page's flag.
     */
    private int rankFlag;

    /**
     * These flags are set only while a page-1 response is being assembled, and they are cleared at
     * its end. They decide whether each later section replaces the adapter data or appends to it.
     */
    private boolean hasFreshBeans;
    private boolean hasOfficialList;
    private boolean hasPendingRefresh;

    @Override
    public void initContentView(View view) {
        scrollListener = new PauseOnScrollListener(false, true);
        activityContext = getActivity();
        rootView = LayoutInflater.from(activityContext).inflate(R.layout.fragment_live_list_tabpage, (ViewGroup) view, true);
        initRecyclerView();
        // Until onDestroy, the observer singletons can call this fragment's refreshTab,
        // notifyLiveListPosition, onReachTop and scrollToTop.
        LiveTabNewObserver.getInstance().register(this);
        LiveListPositionObserver.getInstance().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load through the response object's own refresh. Its results arrive
        // through onData or onCacheLoaded, and both go to handleLiveListEntity.
        liveListResponse.refresh();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.grid_view);
        // Pull-to-refresh is turned off; reloads come from refreshTab instead. completeRefresh is
        // still called so any refresh indicator is reset.
        refreshLayout.setRefreshEnabled(false);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Scroll state goes to the shared PauseOnScrollListener, which gets no view here,
                // only the new state.
                scrollListener.onScrollStateChanged(null, newState);
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Each scroll delta is sent to the red-bag observer singleton, so a floating view
                // elsewhere can react to list movement.
                LiveFloatRedBagViewScrollObserver.getInstance().notifyScrolled(view, dx, dy);
            }
        });
        recyclerView.setOnTouchListener(createRecyclerTouchListener(recyclerView));
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_default_empty);
        liveAdapter = new LiveRecommendNewAdapter(activityContext, true);
        liveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request. handleLiveListEntity lowers it again if
                // the page is empty or the response throws.
                listModel.setPage(listModel.getPage() + 1);
                requestLiveList();
            }
        }, recyclerView);
        recyclerView.setAdapter(liveAdapter);
    }


    BluedUIHttpResponse liveListResponse = new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>(
            "hot_live_list", requestHost) {
        @Override
        public void onFailure(Throwable error, int statusCode, Object content) {
            // The failure content is cast to String, so the response must deliver string content
            // here.
            handleFailure(error, statusCode, (String) content);
        }

        @Override
        public BluedEntity<BluedLiveListData, LiveListRankFlagExtra> parseEntity(String jsonString) {
            return super.parseEntity(jsonString);
        }

        @Override
        public void onData(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> data) {
            handleLiveListEntity(data);
        }

        @Override
        public void onCacheLoaded(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> data) {
            super.onCacheLoaded(data);
            handleLiveListEntity(data);
        }

        @Override
        public void handleFailure(Throwable error, int statusCode, String content) {
            super.handleFailure(error, statusCode, content);
            // Posted to the UI thread because setListData changes views. With null data the
            // adapter keeps its items, and only the empty view and list visibility are updated.
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    setListData(null, false);
                }
            });
        }

        @Override
        public void onLoadFinish() {
            // Stops any running fling, reports completion to the swipe observer, and ends both
            // pull-refresh and the adapter's load-more state.
            recyclerView.stopScroll();
            LiveSwipeRefreshObserver.getInstance().notifyRefreshComplete();
            completeRefresh();
            refreshAdapter();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshTab reads this flag, so only the tab the user can see reloads.
        isUserVisible = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveTabNewObserver.getInstance().unregister(this);
        LiveListPositionObserver.getInstance().unregister(this);
    }

    /**
     * 创建recycler的down up 触摸事件
     */
    public View.OnTouchListener createRecyclerTouchListener(final RecyclerView liveNearRecyclerView) {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = event.getY();
                        // Example: down at y=200 and up at y=260 while the list cannot scroll
                        // further up (already at its first item), so any remaining scroll is
                        // stopped. The same holds if up equals down.
                        if (liveNearRecyclerView != null && touchUpY >= touchDownY
                                && !liveNearRecyclerView.canScrollVertically(-1)) { //向下扫且为第一个
                            liveNearRecyclerView.stopScroll();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles clicks itself.
                return false;
            }
        };
        return touchListener;
    }

    /**
     * 加载更多时候数据处理
     */
    public void handleNoMoreData() { //恢复页数
        // Page 1 always counts as having data. Example: the last response set hasData false and
        // the page is 4, so the page drops to 3, a no-more-data toast is shown, and the request
        // that follows uses page 3.
        if (this.listModel.getPage() == 1) {
            this.listModel.setHasData(true);
        }
        if (!this.listModel.getHasData() && this.listModel.getPage() != 1) {
            this.listModel.setPage(this.listModel.getPage() - 1);
            AppMethods.showToast((CharSequence) activityContext.getResources().getString(R.string.common_nomore_data));
            completeRefresh();
        }
    }

    /**
     * Rules: null data leaves the adapter untouched; false replaces all items; true appends.
     * Afterwards the empty view is shown only when the adapter holds no items.
     */
    public void setListData(final List<BluedLiveListData> listData, final boolean isRefresh) {
        if (listData != null) {
            if (!isRefresh) { //刷新
                liveAdapter.setNewData(listData);
            } else { //追加数据
                liveAdapter.addData(listData);
            }
        }
        if (liveAdapter.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 可见时重新请求第一页
     */
    @Override
    public void refreshTab() {
        // Resetting to page 1 sends the response through the page-1 branch of
        // handleLiveListEntity, which rebuilds the list from scratch.
        if (isUserVisible) {
            listModel.setPage(1);
            requestLiveList();
        }
    }

    /**
     * RecyclerView auto to the first view
     */
    @Override
    public void onReachTop() {
        // Stops a fling only once the list has reached its first item and cannot scroll further
        // up.
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.stopScroll();
        }
    }

    /**
     * RecyclerView auto to the first item
     */
    @Override
    public void scrollToTop() {
        if (recyclerView.getLayoutManager() != null) {
            // There is no layout manager until the first response has been handled, so before that
            // this does nothing.
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /*-------------------- adapter控制的方法----------------*/
    public void enableLoadMore() {
        liveAdapter.setEnableLoadMore(true);
    }

    /**
     * 禁止加载更多，
     */
    public void disableLoadMore() {
        liveAdapter.setEnableLoadMore(false);
    }

    public void refreshAdapter() {
        // Marks the current load-more as finished so the adapter can ask for the next page when
        // the end is reached again.
        liveAdapter.loadMoreComplete();
    }

    /**
     * 请求列表
     */
    public void requestLiveList() {
        // Runs before the request so a page number pushed past the last page is stepped back
        // first.
        handleNoMoreData();
        CommonHttpUtils.getHotLiveList(liveListResponse, String.valueOf(listModel.getPage()), requestHost);
    }

    private void completeRefresh() {
        refreshLayout.onRefreshComplete();
    }

    private void handleLiveListEntity(final BluedEntity<BluedLiveListData, LiveListRankFlagExtra> data) {
        try {
            // Null data leaves the page number and list as they are; onLoadFinish still resets the
            // loading state.
            if (data == null) {
                return;
            }
            if (data != null && data.data != null && data.data.size() > 0) {
                // hasMore decides both listModel's hasData, which handleNoMoreData reads, and
                // whether the adapter offers load-more.
                if (data.hasMore()) {
                    listModel.setHasData(true);
                    enableLoadMore();
                } else {
                    listModel.setHasData(false);
                    disableLoadMore();
                }

                if (this.listModel.getPage() == 1) {
                    // Page 1 needs extra to be present; a null extra throws, which lands in the
                    // catch below and shows the network-error toast.
                    rankFlag = data.extra.rankflag;
                    LiveListRefreshObserver.setRankFlag(rankFlag);
                    List<BluedLiveListData> fresh_beans_list = data.extra.fresh_beans_list;
                    List<BluedLiveListData> official_list = data.extra.official_list;
                    List<BluedLiveListData> hotpk_list = data.extra.hotpk_list;
                    List<LiveHotListDiversion> hot_list_diversion = data.extra.hot_list_diversion;
                    liveAdapter.setPkHasMore(data.extra.pkhasmore == 1);
                    if (hot_list_diversion != null && hot_list_diversion.size() > 0) {
                        for (int i = 0; i < hot_list_diversion.size(); i++) {
                            LiveHotListDiversion diversion = hot_list_diversion.get(i);
                            BluedLiveListData listDiversionData = new BluedLiveListData();
                            listDiversionData.hot_diversion = diversion;
                            listDiversionData.lid=String.valueOf(diversion.id);
                            // Each diversion card goes into the response list at its own index,
                            // and only if that index is below the list size. Example: with 10
                            // rooms, index 3 is inserted before the fourth room and index 10 is
                            // skipped. Cards go in one by one, so an earlier insert shifts the
                            // positions seen by later ones.
                            if (data.data.size() > diversion.index) {
                                data.data.add(diversion.index, listDiversionData);
                            }
                            Log.v("drb","diversion = "+diversion.toString());
                        }
                    }
                    if (hotpk_list != null && hotpk_list.size() > 0) {
                        BluedLiveListData pkData = new BluedLiveListData();
                        // The PK block has no server id, so its hash code serves as lid.
                        // notifyLiveListPosition matches items by lid.
                        pkData.lid="" + pkData.hashCode();
                        pkData.liveType = 7;
                        pkData.hotpk_list = hotpk_list;
                        // Put at index 0 after the diversion cards, so each of those cards moves
                        // down by one.
                        data.data.add(0, pkData);
                        LogData log = new LogData();
                        log.event = "live_list_pk_show";
                        log.value =String.valueOf(hotpk_list.size());
                        InstantLog.send(log);
                    }
                    if (fresh_beans_list != null && fresh_beans_list.size() > 0) {
                        for (int i = 0; i < fresh_beans_list.size(); i++) {
                            BluedLiveListData freshLive = fresh_beans_list.get(i);
                            freshLive.liveType = 2;
                        }
                        hasFreshBeans = true;
                        // Resulting order: fresh-beans rooms, then official rooms, then the PK
                        // block, then the main list with its diversion cards. Whichever section
                        // comes first replaces the old data, and each later one appends.
                        setListData(fresh_beans_list, false);
                    }
                    if (official_list != null && official_list.size() > 0) {
                        for (int i = 0; i < official_list.size(); i++) {
                            BluedLiveListData kingLive = official_list.get(i);
                            kingLive.liveType = 1;
                        }
                        hasOfficialList = true;
                        if (hasFreshBeans) {
                            // Official rooms append after fresh-beans rooms if those came first;
                            // otherwise they start the list.
                            setListData(official_list, true);
                        } else {
                            setListData(official_list, false);
                        }
                    }
                    if (hasFreshBeans || hasOfficialList) {
                        setListData(data.data, true);
                    } else {
                        setListData(data.data, false);
                    }

                    // Cleared so the next page-1 response starts with no sections counted.
                    hasFreshBeans = false;
                    hasOfficialList = false;
                    hasPendingRefresh = false;
                } else {
                    // Pages after the first are appended as they arrive.
                    setListData(data.data, true);
                }
                // Tells the observer whether this response's rank flag differs from the one in
                // preferences.
                if (rankFlag != BluedPreferences.getLiveRankFlag()) {
                    LiveListRefreshObserver.getInstance().notifyRankFlagChanged(true);
                } else {
                    LiveListRefreshObserver.getInstance().notifyRankFlagChanged(false);
                }
            } else {
                if (this.listModel.getPage() == 1) {
                    // An empty first page replaces the list with nothing, so setListData shows the
                    // empty view.
                    setListData(data.data != null ? data.data : new ArrayList<BluedLiveListData>(), false);
                } else {
                    // An empty later page steps the counter back, so the next load-more asks for
                    // the same page again.
                    this.listModel.setPage(this.listModel.getPage() - 1);
                }
                disableLoadMore();
            }

            if (recyclerView.getLayoutManager() == null) {
                // Built once, on the first handled response, as a 6-column grid.
                GridLayoutManager mLayoutManager = new GridLayoutManager(activityContext, 6);
                recyclerView.setLayoutManager(mLayoutManager);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: view type 0 takes 3 of 6 columns (two per row), type 2 takes 2
                        // (three per row), and any other type or a missing item fills the whole
                        // row.
                        int spanCount = 6;
                        if (liveAdapter != null && liveAdapter.getItem(position) != null) {
                            switch (liveAdapter.getItemViewType(position)) {
                                case 0:
                                    spanCount = 3;
                                    break;
                                case 2:
                                    spanCount = 2;
                                    break;
                                default:
                                    break;
                            }
                        }
                        return spanCount;
                    }
                });
                // Redraws the items already in the adapter so they use the new spans.
                liveAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Steps back the page that was added for this request; page 1 is never lowered.
            if (this.listModel.getPage() != 1) {
                this.listModel.setPage(this.listModel.getPage() - 1);
            }
            if (activityContext != null) {
                AppMethods.showToast((CharSequence) activityContext.getString(R.string.common_net_error));
            }
        }
    }

    @Override
    public void notifyLiveListPosition(int position, long sessionId) {
        Log.v("rrb","notifyLiveListPosition = "+position+"-- sessionId = "+sessionId);
        // -1 means no position, so the list does not move.
        if(position == -1)return;
        try {
            if (recyclerView != null && liveAdapter != null) {
                List<BluedLiveListData> data = liveAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Looks for the room whose lid equals the session id. If none matches, the
                    // passed position is used as it is.
                    if (TextUtils.equals(data.get(i).lid,String.valueOf(sessionId))) {
                        position = i;
                        break;
                    }
                }
                // With no layout manager set yet this throws, and the catch below logs the
                // exception.
                recyclerView.getLayoutManager().scrollToPosition(position);
                Log.v("rrb","scrollToPosition position = "+position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("rrb","e = "+e.toString());
        }
    }
}
