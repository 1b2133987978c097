/*
 * Shows a pull-to-refresh list of users, fetched 60 at a time through PushTokenApi.getFilterUsers
 * with sort_by "god". Pulling down calls loadData(true) and loading more calls loadData(false).
 * loadData sets page before it sends the request. The one shared requestListener then formats each
 * user's last-operate time and distance, and replaces or appends the adapter data depending on
 * page. It also stores the hasMore flag and the cursor values that the next load-more sends. An
 * empty result, an exception or a failure during a load-more steps page back. The list is put into
 * its refreshing state 100 ms after the views are built.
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
import com.rallerel.blued.model.BluedMyExtra;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.find.model.UserFindResult;

import unnamed.PushTokenApi;
import unnamed.SessionUtils;
import unnamed.DiscoverUserAdapter;
import unnamed.LocationUtils;
import unnamed.UserDataFormatter;
import unnamed.ResultCallback;
import unnamed.PagedResponse;
import unnamed.ToastUtils;
import unnamed.AppSettings;

public class HotManFragment extends BaseFragment {
    private Context context;
    /**
     * The same callback instance serves every request. The anonymous TypeToken subclass captures
     * the full generic type PagedResponse<UserFindResult, BluedMyExtra> and hands it to the
     * callback.
     */
    ResultCallback requestListener = new ResultCallback<PagedResponse<UserFindResult, BluedMyExtra>>(new TypeToken<PagedResponse<UserFindResult, BluedMyExtra>>() {
    }.getType()) {
        @Override
        public void onSuccess(PagedResponse<UserFindResult, BluedMyExtra> pagedResponse) {
            try {
                if (pagedResponse.data != null && pagedResponse.data.size() > 0) {
                    for (int i = 0; i < pagedResponse.data.size(); i++) {
                        UserBasicModel userBasicModel = pagedResponse.data.get(i);
                        // The raw last_operate value is parsed as a timestamp and overwritten in
                        // place with display text. Distance is likewise replaced with text in the
                        // current unit setting. The formatter uses context, which is only set in
                        // onCreateView.
                        userBasicModel.last_operate = UserDataFormatter.formatLastOperate(HotManFragment.this.context, UserDataFormatter.parseTimestamp(userBasicModel.last_operate));
                        userBasicModel.distance = UserDataFormatter.formatDistance(userBasicModel.distance, AppSettings.getDistanceUnit(), false);
                    }
                    // A missing extra counts as no more pages, whatever the response says. The
                    // flag set here is what lets or stops a later loadData(false).
                    if (pagedResponse.extra == null || !pagedResponse.getHasMore()) {
                        HotManFragment.this.pullToRefreshListView.hideAutoLoadMore();
                        HotManFragment.this.hasMore = false;
                    } else {
                        HotManFragment.this.hasMore = true;
                        HotManFragment.this.pullToRefreshListView.showAutoLoadMore();
                    }
                    // loadData has already updated page before the request, so page 1 means a
                    // refresh: the list is replaced rather than appended.
                    if (HotManFragment.this.page == 1) {
                        HotManFragment.this.adapter.setData(pagedResponse.data);
                    } else {
                        HotManFragment.this.adapter.addData(pagedResponse.data);
                    }
                    // The cursor values are kept only when extra exists. Otherwise the old ones
                    // stay, but hasMore is then false, so they are never sent.
                    if (pagedResponse.extra != null) {
                        HotManFragment.this.nextMinDist = pagedResponse.extra.getNext_min_dist();
                        HotManFragment.this.nextSkipUid = pagedResponse.extra.getNext_skip_uid();
                    }
                    if (!HotManFragment.this.hasMore) {
                        HotManFragment.this.adapter.showNoMore();
                    }
                } else if (HotManFragment.this.page != 1) {
                    HotManFragment.this.page = HotManFragment.this.page - 1;
                    ToastUtils.show((CharSequence) HotManFragment.this.context.getResources().getString(R.string.common_nomore_data));
                } else {
                    ToastUtils.show((CharSequence) HotManFragment.this.context.getResources().getString(R.string.common_nomore_data));
                }
            } catch (Exception e) {
                // An exception while processing the response also rolls back a load-more, but
                // shows no toast.
                if (HotManFragment.this.page != 1) {
                    HotManFragment.this.page = HotManFragment.this.page - 1;
                }
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // A failed load-more is rolled back too, so the next one asks for the same page.
            if (HotManFragment.this.page != 1) {
                HotManFragment.this.page = HotManFragment.this.page - 1;
            }
        }

        @Override
        public void onFinish() {
            // Both indicators are cleared because the same callback ends a refresh and a load-more
            // alike.
            HotManFragment.this.pullToRefreshListView.onRefreshComplete();
            HotManFragment.this.pullToRefreshListView.onLoadMoreComplete();
        }
    };
    private DiscoverUserAdapter adapter;
    /**
     * Starts false, so a load-more before the first successful response returns without sending
     * anything.
     */
    private boolean hasMore = false;
    private ListView listView;
    /**
     * A 1-based count of the pages shown so far. loadData and the callback keep it in step with
     * the start offset.
     */
    private int page = 1;
    private int pageSize = 60;
    private RenrenPullToRefreshListView pullToRefreshListView;
    private String nextMinDist;
    private String nextSkipUid;
    private View rootView;

    public static void start(Context context) {
        TerminalActivity.showFragment(context, HotManFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity();
        // The root view is inflated, and its listeners set up, only once per fragment instance.
        // When it is reused, it is detached from its old parent first, because Android refuses to
        // add a view that already has a parent.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_hot_man, viewGroup, false);
            initViews();
            initTitle();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    private void initViews() {
        this.pullToRefreshListView = (RenrenPullToRefreshListView) this.rootView.findViewById(R.id.gird_view);
        this.listView = this.pullToRefreshListView.getRefreshableView();
        this.pullToRefreshListView.setRefreshEnabled(true);
        this.listView.setClipToPadding(false);
        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        // Posted with a 100 ms delay rather than run directly, so the list shows its refreshing
        // state after it has been laid out.
        this.pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotManFragment.this.pullToRefreshListView.setRefreshing();
            }
        }, 100);
        // The adapter gets "hot" and the ListView itself. The adapter is built after the delayed
        // refresh is posted but before the callback could ever use it.
        this.adapter = new DiscoverUserAdapter(this.context, "hot", this.listView);
        this.pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onMore() {
                HotManFragment.this.loadData(false);
            }

            @Override
            public void onRefresh() {
                HotManFragment.this.loadData(true);
            }
        });
    }

    private void initTitle() {
        CommonTopTitleNoTrans commonTopTitleNoTrans = (CommonTopTitleNoTrans) this.rootView.findViewById(R.id.title);
        commonTopTitleNoTrans.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HotManFragment.this.getActivity().finish();
            }
        });
        commonTopTitleNoTrans.hideRight();
        commonTopTitleNoTrans.setCenterText(R.string.man_god);
    }

    private void loadData(boolean refresh) {
        // Offset of the page this request loads: 0 for a refresh, else the page after the current
        // one, e.g. load-more from page 2 with pageSize 60 gives start 120.
        int i = refresh ? 0 : this.page * this.pageSize;
        FilterEntity filterEntity = new FilterEntity();
        filterEntity.longitude = LocationUtils.getLongitude();
        filterEntity.sort_by = "god";
        filterEntity.latitude = LocationUtils.getLatitude();
        filterEntity.nickName = "";
        filterEntity.limit = "" + this.pageSize;
        filterEntity.start = "" + i;
        filterEntity.column = DiscoverUserAdapter.getColumn(this.context);
        String authToken = SessionUtils.getAuthToken(this.context, 1);
        // start was computed from the old page. So a load-more from page 2 asks for start 120 and
        // then moves page to 3, which the callback checks.
        if (refresh) {
            this.page = 1;
        } else if (!this.hasMore) {
            return;
        } else {
            this.page++;
            // Only a load-more sends the cursor values from the previous response; a refresh sends
            // neither.
            filterEntity.next_min_dist = this.nextMinDist;
            filterEntity.next_skip_uid = this.nextSkipUid;
        }
        PushTokenApi.getFilterUsers(getActivity(), this.requestListener, filterEntity, authToken, fragmentActive);
    }
}
