/*
 * Shows a paged, pull-to-refresh list of featured items inside a TerminalActivity host. The pull
 * listener sets the shared page counter and calls loadData, which requests that page with a fixed
 * page size. The response either replaces the adapter's data (page 1) or appends to it, and it
 * also updates hasMore, which decides whether pulling up asks for the next page. One
 * NoDataAndLoadFailView is added as a list header when needed and serves both the empty state and
 * the load-failure state.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.ui.discover.model.FeaturedItem;

import java.util.List;

import unnamed.PushTokenApi;
import unnamed.FeaturedListAdapter;
import unnamed.UIHttpResponseHandler;
import unnamed.ListResponse;

/**
 * 更多精彩
 */
public class FeaturedListFragment extends BaseFragment {

    /**
     * Set on every onCreateView from getActivity(); the adapter and the no-data view are built
     * with it only when the root view is first inflated.
     */
    private Context activity;

    private View rootView;
    private LayoutInflater inflater;

    private RenrenPullToRefreshListView refreshListView;
    private ListView listView;
    private FeaturedListAdapter adapter;
    private NoDataAndLoadFailView noDataView;

    /**
     * 1-based page number that the next loadData requests. Refresh sets it back to 1, and a failed
     * later page steps it back by one.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Updated from each successful response. While false, pulling up does nothing, so no request
     * goes out past the last page.
     */
    private boolean hasMore = true;
    /** Headers the list has of its own; the no-data header comes on top of them. */
    private int baseHeaders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        this.inflater = inflater;
        // The inflated view is kept across view re-creation, so the list, adapter and loaded data
        // survive. On reuse it is detached from its old parent, because Android does not let a
        // view be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_featured_list, container, false);
            noDataView = new NoDataAndLoadFailView(activity);
            initListView();
            initTitleBar();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public static void start(Context context) {
        TerminalActivity.showFragment(context, FeaturedListFragment.class, null);
    }

    public void initTitleBar() {
        CommonTopTitleNoTrans topTitleNoTrans = (CommonTopTitleNoTrans) rootView.findViewById(R.id.top_title);
        topTitleNoTrans.hideRight();
        topTitleNoTrans.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        topTitleNoTrans.setCenterText(R.string.hot_featured);
    }

    public void initListView() {
        adapter = new FeaturedListAdapter(activity, fragmentActive, "FEATURED_PAGE");
        refreshListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        refreshListView.setRefreshEnabled(true);
        listView = refreshListView.getRefreshableView();
        // Read before noDataView is ever added, so the count covers only the list's own headers
        // and can later show whether noDataView is attached.
        baseHeaders = listView.getHeaderViewsCount();
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        // The list is put into its refreshing state 100 ms after setup rather than at once.
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshListView.setRefreshing();
            }
        }, 100);
        listView.setAdapter(adapter);
        refreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onMore() {
                // When there are no more pages, page stays unchanged and no request is made.
                if (hasMore) {
                    page++;
                    loadData();
                }
            }
        });
    }

    public void showNoDataHeader() {
        // Adding the header only when the count equals baseHeaders stops noDataView from being
        // added twice when an empty result and a failure both happen.
        if (listView.getHeaderViewsCount() == baseHeaders) {
            listView.addHeaderView(noDataView);
        }
        noDataView.showNoData();
    }

    public void hideNoDataHeader() {
        if (listView.getHeaderViewsCount() == baseHeaders + 1) {
            listView.removeHeaderView(noDataView);
        }
    }

    public void showLoadFailHeader() {
        if (listView.getHeaderViewsCount() == baseHeaders) {
            listView.addHeaderView(noDataView);
        }
        noDataView.showLoadFail();
    }

    public void loadData() {
        // The requested page is captured so the callbacks can tell whether page has changed since
        // the request went out.
        final int requestPage = page;
        PushTokenApi.getFeaturedList(new UIHttpResponseHandler<ListResponse<FeaturedItem>>(new TypeToken<ListResponse<FeaturedItem>>() {

        }.getType()) {

            @Override
            public void onFailure(Throwable e, int statusCode, Object content) {
                onUIFailure(e, statusCode, (String) content);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                // Any empty-state or failure header from an earlier load is removed before the new
                // result arrives.
                hideNoDataHeader();
            }

            @Override
            public void onUIUpdate(ListResponse<FeaturedItem> response) {
                // Stale responses are dropped. If page 3 is in flight and the user pulls to
                // refresh, page becomes 1; when the page-3 reply lands, 3 > 1, so it is ignored
                // instead of being appended to fresh data.
                if (requestPage > page) {
                    return;
                }
                if (response.data != null && response.data.size() > 0) {
                    if (requestPage == 1) {
                        adapter.setData(response.data);
                    } else {
                        adapter.addData(response.data);
                    }
                } else {
                    // An empty later page leaves the list as it is; only an empty first page
                    // clears the list and shows the no-data header.
                    if (requestPage == 1) {
                        adapter.setData((List)null);
                        showNoDataHeader();
                    }
                }
                // 加载更多
                if (response.getHasMore()) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (hasMore) {
                    refreshListView.showAutoLoadMore();
                } else {
                    refreshListView.hideAutoLoadMore();
                }
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                // Both indicators are closed, because this one handler serves both pull-down
                // refresh and pull-up load-more.
                refreshListView.onRefreshComplete();
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onUIFailure(Throwable error, int statusCode, String content) {
                super.onUIFailure(error, statusCode, content);
                runOnUiThreadSafely(new Runnable() {

                    @Override
                    public void run() {
                        // A failed later page is rolled back so the next pull-up asks for it
                        // again. For example, page 2 fails, page goes back to 1, and onMore then
                        // requests 2 again. This is skipped if a refresh has already moved page
                        // elsewhere.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                        // The failure header is shown only when nothing is displayed; a failed
                        // load-more keeps the rows already on screen.
                        if (adapter.getCount() == 0) {
                            showLoadFailHeader();
                        }
                    }
                });
            };
        }, page, pageSize, fragmentActive);
    }

}
