/*
 * Lists the users who follow the user whose id is passed in the "uid" argument, 20 at a time, in a
 * pull-to-refresh list. The first load starts from `initListView` when `BluedConstant.currentTab`
 * is 0, or else from the first `setUserVisibleHint(true)`; the `loaded` flag keeps it from running
 * twice. Pull-down sets `page` to 1 and pull-up increments it, and `loadData` sends the request
 * only when more pages may exist. The shared `responseHandler` replaces or appends adapter data
 * and steps `page` back when a request brings nothing. Its `onLoadFinish` then switches between
 * the list, the no-data view and the load-failed view.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.adapter.RecommendListAdapter;
import com.rallerel.blued.ui.find.model.BluedRecommendUsers;

/**
 * 关注他的人列表
 */
public class FollowedFragment extends PreloadFragment {
    private View rootView;
    private Context context;
    private RecommendListAdapter adapter;
    private RenrenPullToRefreshListView refreshListView;
    private ListView listView;
    private LayoutInflater inflater;

    /**
     * Pages are 1-based. `onMore` raises `page` before the request, and every path that gets no
     * new rows lowers it again, so after a load it equals the last page actually shown.
     */
    private int page;
    private int pageSize = 20;
    private boolean hasMore = true;

    private NoDataAndLoadFailView noDataView;
    /**
     * Set by `handleFailure` and read then cleared in `onLoadFinish`, so it applies only to the
     * request that just ended.
     */
    private boolean loadFailed = false;
    private boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before `initView` has created the list. In that case nothing loads here,
        // and `loaded` stays false so a later call can still start the load.
        if (isVisibleToUser && !loaded && refreshListView != null) {
            refreshListView.autoRefresh();
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        // `rootView` is the container supplied by `PreloadFragment`; the real layout is inflated
        // separately and added into it.
        this.rootView = (ViewGroup) rootView;
        this.context = getActivity();
        this.inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.fragment_visit_list, null);
        ((ViewGroup) rootView).addView(view);

        noDataView = new NoDataAndLoadFailView(context);
        noDataView.setNoDataImg(R.drawable.icon_no_friend);
        noDataView.setNoDataStr(R.string.no_follows);
        noDataView.hideView();
        ((FrameLayout) this.rootView.findViewById(R.id.frame_layout)).addView(noDataView);

        initListView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListView() {
        inflater = LayoutInflater.from(context);
        refreshListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        refreshListView.setRefreshEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        // 首次进入时刷新list
        if (BluedConstant.currentTab == 0) {
            refreshListView.autoRefresh();
            loaded = true;
        }

        adapter = new RecommendListAdapter(context, requestHost);
        listView.setAdapter(adapter);

        refreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Both listener paths pass false, so `page` is set here rather than by
                // `loadData`'s `showDialog` branch.
                page = 1;
                loadData(false);
            }

            @Override
            public void onMore() {
                // Example: after page 2 has loaded, a pull-up requests page 3. If nothing comes
                // back, `page` returns to 2.
                page++;
                loadData(false);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(boolean showDialog) {
        if (showDialog) {
            page = 1;
        }
        // Any request for the first page re-enables paging, so a refresh works again after the end
        // of the list was reached.
        if (page == 1) {
            hasMore = true;
        }
        if (hasMore || page == 1) {
            CommonHttpUtils.getFollowedUsers(context, responseHandler, getArguments().getString("uid"), page + "", pageSize + "", requestHost);
        } else {
            page--;
            AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
            refreshListView.onRefreshComplete();
            refreshListView.onLoadMoreComplete();
        }
    }

    /**
     * One handler serves every page request; it reads the current `page` when the response arrives
     * to decide between replace and append.
     */
    BluedUIHttpResponse responseHandler = new BluedUIHttpResponse<BluedEntityA<BluedRecommendUsers>>() {

        @Override
        public void onFailure(Throwable error, int statusCode, Object content) {
            handleFailure(error, statusCode, (String) content);
        }

        @Override
        public void onData(BluedEntityA<BluedRecommendUsers> userA) {
            try {
                if (userA.data != null && userA.hasData()) {
                    // The server's more-flag both gates the next `onMore` through `hasMore` and
                    // shows or hides the auto-load footer.
                    if (userA.hasMore()) {
                        hasMore = true;
                        refreshListView.showAutoLoadMore();
                    } else {
                        hasMore = false;
                        refreshListView.hideAutoLoadMore();
                    }

                    if (page == 1) {
                        adapter.setData(userA.data);
                    } else {
                        adapter.addData(userA.data);
                    }

                } else {
                    // An empty first page still replaces the adapter data, so stale rows from an
                    // earlier refresh disappear. An empty later page only rolls back `page` and
                    // stops paging. The no-more-data toast shows in both cases.
                    if (page == 1) {
                        adapter.setData(userA.data);
                    }

                    if (page > 1) {
                        page--;
                        hasMore = false;
                        refreshListView.hideAutoLoadMore();
                        refreshListView.onRefreshComplete();
                        refreshListView.onLoadMoreComplete();
                    }
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                if (page != 1) {
                    page--;
                }
            }
        }

        @Override
        public void handleFailure(Throwable error, int statusCode, String content) {
            super.handleFailure(error, statusCode, content);
            loadFailed = true;
            // A failed request for page 1 keeps `page` at 1; a failed later page rolls it back so
            // the next pull-up retries that same page.
            if (page != 1) {
                page--;
            }
        }

        @Override
        public void onLoadFinish() {
            refreshListView.onRefreshComplete();
            refreshListView.onLoadMoreComplete();

            // An empty adapter shows the load-failed view after a failure and the no-data view
            // otherwise. With rows present, both views are hidden, so a failed later page keeps
            // the rows already loaded.
            if (loadFailed) {
                loadFailed = false;
                if (adapter.getCount() == 0) {
                    noDataView.showLoadFail();
                } else {
                    noDataView.hideView();
                }
            } else {
                if (adapter.getCount() == 0) {
                    noDataView.showNoData();
                } else {
                    noDataView.hideView();
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

}
