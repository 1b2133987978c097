/*
 * Shows the H5 game list with pull-to-refresh and paging, requesting pages of 30 through
 * HttpUtils.requestH5 and passing the results to H5Adapter. A single response handler is reused
 * for every request. The isLoadingMore flag, set by loadPage, tells that handler's callbacks
 * either to replace the list and end pull-to-refresh, or to append rows and end the load-more
 * footer. Taps on single rows arrive as item clicks and taps on the images of two-column rows as
 * child clicks; both open the item's h5_url when present.
 */
package com.bramevo.android.module.game_center.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.base.webpage.WebPageProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.http.model.DeviceModel;
import com.bramevo.android.module.game_center.http.model.H5RequestModel;
import com.bramevo.android.module.game_center.http.model.H5ResponseModel;
import com.bramevo.android.module.game_center.search.SearchFragment;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshBase;
import com.bramevo.android.similarity.view.pulltorefresh.PullToRefreshRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class H5Fragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private View rootView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private H5Adapter adapter;
    private LinearLayoutManager layoutManager;
    private BluedUIHttpResponse httpResponse;
    /**
     * Written only by loadPage before each request and read by the response callbacks, so it
     * reflects the most recently started request.
     */
    private boolean isLoadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view tree is built once and reused, so a later call keeps the adapter, the list
        // contents and the response handler.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.gc_fragment_h5, container, false);
            refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.gc_rv_h5_fragment_h5_game_list);
            recyclerView = refreshView.getRefreshableView();
            adapter = new H5Adapter(getActivity(), this);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // 设置点击事件
            adapter.setOnItemChildClickListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnLoadMoreListener(this, recyclerView);

            refreshView.setRefreshEnabled(true);
            refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                    // Pull-to-refresh always restarts at offset 0, which clears isLoadingMore and
                    // makes the response replace the list.
                    loadPage(0, 30);
                }
            });

            rootView.findViewById(R.id.gc_tv_layout_search_text).setOnClickListener(this);

            // The handler must exist before reload and before any loadPage call, since loadPage
            // passes it to the request.
            initResponse();
            httpResponse.reload();
            refreshView.setRefreshing();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gc_tv_layout_search_text) {
            SearchFragment.openH5(getActivity(), null);
        }
    }

    public void backToTop() {
        if(refreshView.isRefreshing()) {
            return;
        }
        // Scrolls only when the list is not already at the top, then shows the refresh state; an
        // ongoing refresh makes the whole call a no-op.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
        refreshView.setRefreshing();
    }

    private void initResponse() {
        if(httpResponse == null) {
            // Cached and fresh data both go through updateList, so either one fills the list the
            // same way.
            httpResponse = new BluedUIHttpResponse<BaseResponseModel<H5ResponseModel>>("gc_h5_fragment", getRequestHost()) {
                @Override
                protected void onLoadStart() {
                    super.onLoadStart();
                }

                @Override
                protected void onLoadFinish() {
                    super.onLoadFinish();
                    // Ends whichever indicator started the request: the adapter footer for a page
                    // load, the pull-to-refresh header otherwise.
                    if(isLoadingMore) {
                        adapter.loadMoreComplete();
                    } else {
                        refreshView.onRefreshComplete();
                    }
                }

                @Override
                protected void onCacheLoaded(BaseResponseModel<H5ResponseModel> bluedEntity) {
                    super.onCacheLoaded(bluedEntity);
                    updateList(bluedEntity);
                }

                @Override
                protected void onDataLoaded(BaseResponseModel<H5ResponseModel> bluedEntity) {
                    updateList(bluedEntity);
                }

                private void updateList(BaseResponseModel<H5ResponseModel> bluedEntity) {
                    if(bluedEntity != null) {
                        H5ResponseModel model = bluedEntity.data;
                        if(model != null) {
                            if(model.h5 != null) {
                                // A load-more appends rows; a refresh replaces them all.
                                if(isLoadingMore) {
                                    adapter.addH5List(model.h5);
                                } else {
                                    adapter.setH5List(model.h5);
                                }
                            }
                            // A hasMore of 1 keeps paging on; any other value marks the end and
                            // disables further load-more requests.
                            if(1 == model.hasMore) {
                                adapter.setEnableLoadMore(true);
                            } else {
                                adapter.loadMoreEnd();
                                adapter.setEnableLoadMore(false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int i, Object o) {
                    // The third argument is cast to String, so a value of another type here
                    // throws.
                    handleFailure(throwable, i, (String)o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void handleSuccess(String s) {
                    super.handleSuccess(s);
                }

                @Override
                public void handleFailure(Throwable error, int errorCode, String msg) {
                    super.handleFailure(error, errorCode, msg);
                    // Only load-more failures are reported to the adapter footer.
                    if(isLoadingMore) {
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public boolean onError(int errorCode, String message, String responseInfo) {
                    return super.onError(errorCode, message, responseInfo);
                }
            };
        }
    }

    private void loadPage(int start, int count) {
        // Any non-zero start counts as a load-more, so the callbacks append instead of replacing.
        isLoadingMore = (start > 0);
        H5RequestModel param = new H5RequestModel();
        param.start = start;
        param.count = count;
        param.uid = UserProxy.getInstance().getUid();
        // Request time in whole seconds since the epoch, narrowed to int.
        param.time = (int) (System.currentTimeMillis() / 1000);
        param.device = new DeviceModel(getContext());
        HttpUtils.requestH5(httpResponse, param, getRequestHost());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Child clicks come from the left or right image of two-column rows, registered in
        // H5Adapter.bindItem.
        H5Info info = adapter.getClickedInfo(position, view.getId());
        if(info != null && !TextUtils.isEmpty(info.h5_url)) {
            WebPageProxy.getInstance().openWebPage(getActivity(), info.h5_url, null);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Single rows register no child click, so their taps land here; for them getClickedInfo
        // ignores the id.
        H5Info info = adapter.getClickedInfo(position, view.getId());
        if(info != null && !TextUtils.isEmpty(info.h5_url)) {
            WebPageProxy.getInstance().openWebPage(getActivity(), info.h5_url, null);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset is the adapter's row count; since a two-column row holds two items, it can be
        // lower than the number of items already received.
        loadPage(adapter.getData().size(), 30);
    }
}
