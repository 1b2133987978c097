/*
 * Shows one paged list of view points in a pull-to-refresh list and loads the hot or the new feed
 * according to the pageType argument. A pull-down resets pageNum to 1 and a load-more increments
 * it, and both then call loadData. Its response callback replaces or appends the adapter data and
 * updates hasMore, then onUIFinish picks the load-fail, no-data or hidden empty state and ends
 * both indicators. The root view is inflated once and reused, so initViews and its first automatic
 * refresh run once per instance.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.NearbyHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointListAdapter;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

public class ViewPointSinglePageFragment extends BaseFragment {

    private View rootView;
    private Context context;
    private ListView listView;
    private RenrenPullToRefreshListView pullToRefreshListView;
    /**
     * 1-based page to request; it stays 0 until the first refresh sets it to 1, and it is stepped
     * back after a failed later page.
     */
    private int pageNum;
    private int pageSize = 20;
    private NoDataAndLoadFailView emptyView;
    private ViewPointListAdapter adapter;
    /**
     * Starts true so the first load-more can run; each response sets it from getHasMore and forces
     * it false for a null or empty response.
     */
    private boolean hasMore = true;
    public static String pageArgKey = "page";
    /**
     * 0 requests the hot feed and 1 the new feed; it is read from the arguments in onCreateView
     * and stays 0 when there are none.
     */
    private int pageType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.pageType = arguments.getInt(ViewPointSinglePageFragment.pageArgKey);
        }
        // The view is cached in a field, and on a later call it is first detached from its old
        // parent, because Android rejects adding a view that already has a parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_viewpoint_single_page, container, false);
            this.emptyView = new NoDataAndLoadFailView(this.context);
            this.initViews();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        this.adapter = new ViewPointListAdapter(this.context);
        this.pullToRefreshListView = (RenrenPullToRefreshListView) this.rootView.findViewById(R.id.list_view);
        this.pullToRefreshListView.setRefreshEnabled(true);
        this.listView = this.pullToRefreshListView.getRefreshableView();
        this.listView.setClipToPadding(false);
        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        this.pullToRefreshListView.setEmptyView(this.emptyView);
        this.listView.setAdapter(this.adapter);
        pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData();
                // Only the new feed (pageType 1) clears the unread count of session 14 on refresh.
                if (pageType == 1) {
                    ChatHelperV4.getInstance().clearSessionUnread(14L);
                }
            }

            @Override
            public void onMore() {
                // pageNum is raised before the request, and onUIFailure lowers it again so that
                // the next load-more retries a failed page.
                pageNum++;
                loadData();
            }
        });
        InstantLog.logEventWithType("first_auto_load", 4);
        this.pullToRefreshListView.setRefreshing();
    }

    public void refresh() {
        if (this.pullToRefreshListView != null) this.pullToRefreshListView.setRefreshing();
    }

    private void loadData() {
        // Once the server has reported no more data, only a page-1 reload still reaches the
        // network; a load-more shows the no-more-data toast and ends both indicators instead.
        if (!this.hasMore && this.pageNum != 1) {
            AppMethods.showToast((CharSequence) (this.context.getResources().getString(R.string.common_nomore_data)));
            this.pullToRefreshListView.onRefreshComplete();
            this.pullToRefreshListView.onLoadMoreComplete();
            return;
        }
        String type = "";
        switch (this.pageType) {
            case 0:
                type = "hot";
                break;
            case 1:
                type = "new";
                break;
        }
        NearbyHttpUtils.getViewPointList(this.context, new BluedUIHttpResponse<BluedEntityA<BluedViewPoint>>() {

            // Set by onUIFailure, then read and reset by onUIFinish to choose between the
            // load-fail and no-data states.
            public boolean requestFailed = false;

            @Override
            public void onUIUpdate(BluedEntityA<BluedViewPoint> entity) {
                this.handleData(entity);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
            }

            public void handleData(BluedEntityA<BluedViewPoint> data) {
                if (data != null) {
                    if (data.getHasMore()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
                // Page 1 replaces the list and later pages append to it; an empty page 1 clears
                // the adapter so that items from an earlier load disappear.
                if (data != null && data.data.size() > 0) {
                    if (pageNum == 1)
                        adapter.setViewPoints(data.data);
                    else
                        adapter.appendViewPoints(data.data);
                } else {
                    hasMore = false;
                    if (pageNum == 1) {
                        adapter.clearViewPoints();
                    }
                }
            }

            @Override
            public boolean onUIFailure(int errorCode, String msg) {
                this.requestFailed = true;
                // A failure while loading page 3 sets pageNum back to 2, so the next onMore asks
                // for page 3 again; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                return super.onUIFailure(errorCode, msg);
            }

            @Override
            public void onUIFinish() {
                if (hasMore) {
                    pullToRefreshListView.showAutoLoadMore();
                } else {
                    pullToRefreshListView.hideAutoLoadMore();
                }

                // After a failure the existing items stay visible, and the load-fail view appears
                // only when the list is empty.
                if (this.requestFailed) {
                    if (adapter.getCount() == 0) {
                        emptyView.showLoadFail();
                    }

                    this.requestFailed = false;
                } else {
                    if (adapter.getCount() == 0) {
                        emptyView.showNoData();
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.hideView();
                        adapter.notifyDataSetChanged();
                    }
                }

                // Both indicators are ended because the request may have come from either a
                // pull-down or a load-more.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.onLoadMoreComplete();
            }
        }, type, this.pageNum, this.pageSize, this.getFragmentActive());
    }

    public interface DATATYPE {}
}
