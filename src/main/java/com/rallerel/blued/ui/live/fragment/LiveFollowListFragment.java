/*
 * Shows a paged, pull-to-refresh list of live streams from followed users, with long-press to
 * unfollow a host. Helper objects built here call back into it through the LiveListPage methods.
 * The pull listener and init runnable lead to refreshFirstPage or loadNextPage, and the request
 * callback answers with showLives or onLivesFailed. Those methods share page and hasMore. page is
 * moved before a request and moved back when a request fails or a later page comes back empty. The
 * first load waits until the fragment is both visible and has built its views, whichever happens
 * last.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRequests;
import unnamed.AlertDialogUtils;
import unnamed.InitLoadRunnable;
import unnamed.ItemClickListener;
import unnamed.LiveFollowAdapter;
import unnamed.LiveFollowHelper;
import unnamed.LiveRefreshListener;
import unnamed.LiveRefreshManager;
import unnamed.LiveListRequestCallback;
import unnamed.PullDownListener;
import unnamed.RequestCallback;
import unnamed.ToastUtils;
import unnamed.UnfollowCallback;
import unnamed.UnfollowDialogCallback;
import unnamed.UserSession;

public class LiveFollowListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, LiveRefreshListener,
        unnamed.LiveListPage {

    private Context context;
    private String TAG = LiveFollowListFragment.class.getSimpleName();
    private LiveFollowHelper helper;
    private LayoutInflater inflater;
    private RenrenPullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private LiveFollowAdapter adapter;
    private List<BluedLiveListData> liveList;
    private View headerView;
    private View footerView;
    private View loadingView;
    /**
     * One-based page number of the request in flight or last completed.
     */
    private int page = 1;
    // 标志是否还有更多数据
    private boolean hasMore = true;
    /**
     * When true, long-press does nothing.
     */
    public boolean disableLongClick = false;
    /**
     * Marks one extra header row, which shifts long-press positions by one more.
     */
    public boolean hasHeaderView = false;
    public RequestCallback requestCallback = new LiveListRequestCallback(this, true);
    private LinearLayout emptyLayout;
    /**
     * Zero means no pause is waiting to be checked in onResume.
     */
    private long lastPauseTime;
    private boolean isVisibleToUser;
    /**
     * Guards against starting the initial load twice.
     */
    private boolean hasLoaded;
    private View rootView;

    public LiveFollowListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The built view is kept across view recreation. On reuse it is detached from its old
        // parent, because Android refuses to add a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_livevideo_list, container, false);
            initViews();
            lastPauseTime = 0;
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only if visible and the pause lasted over 300000 ms. For example, a pause of
        // 360000 ms triggers it. The timestamp is cleared either way.
        if (lastPauseTime != 0 && isVisibleToUser) {
            // 离开超过5分钟后回来时自动刷新
            if (System.currentTimeMillis() - lastPauseTime > 300000L) {
                pullToRefreshListView.setRefreshing(true);
            }
            lastPauseTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Covers the case where the views exist before the fragment becomes visible. initViews
        // covers the reverse order.
        if (!hasLoaded && this.isVisibleToUser && rootView != null) {
            hasLoaded = true;
            pullToRefreshListView.setRefreshing(true);
        }

        // Only the visible page receives onRefresh from LiveRefreshManager.
        if (isVisibleToUser) {
            LiveRefreshManager.getInstance().register(this);
        } else {
            LiveRefreshManager.getInstance().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        LiveRefreshManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.fragment_livevideo_list_header, null);
        footerView = inflater.inflate(R.layout.fragment_livevideo_list_footer, null);
        loadingView = inflater.inflate(R.layout.listview_loadmore_layout, null);
        liveList = new ArrayList<>();
        pullToRefreshListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.livevideo_listview);
        pullToRefreshListView.setRefreshEnabled(true);
        if (isVisibleToUser) {
            hasLoaded = true;
            // The first load is posted 100 ms later instead of running inside view creation.
            pullToRefreshListView.postDelayed(new InitLoadRunnable(this), 100);
        }
        pullToRefreshListView.setOnPullDownListener(new PullDownListener(this, null));
        listView = pullToRefreshListView.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new ItemClickListener(this, null));
        helper = new LiveFollowHelper(context);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.liveEmptyLayout);
        pullToRefreshListView.setEmptyView(emptyLayout);
        // The adapter shares liveList, so changes to the list show after notifyDataSetChanged.
        adapter = new LiveFollowAdapter(context, liveList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon_left:
                getActivity().finish();
                break;
            case R.id.title_icon_right_two:
                StartOnliveFragment.show(context);
                break;
        }
    }

    private void unfollowUser(int position) {
        // position is a liveList index, already stripped of header rows by onItemLongClick.
        AccountRequests.cancelFollow(context, new UnfollowCallback(this, true, position), UserSession.getInstance().getAccessToken(), liveList.get(position).uid, fragmentActive);
    }

    /**
     * A new first page resets hasMore. A later page requested after the server reported no more is
     * not sent. Instead the page increment made by loadNextPage is undone; for example, 3 goes
     * back to 2. A toast is shown and the load-more footer is stopped.
     */
    public void loadLiveList() {

        if (page == 1) {
            hasMore = true;
        }
        if (!hasMore && page != 1) {
            page -= 1;
            ToastUtils.show((CharSequence) context.getResources().getString(R.string.sidebar_nomoredate));
            pullToRefreshListView.onLoadMoreComplete();
        } else {
            AccountRequests.getFollowLiveList(context, requestCallback, UserSession.getInstance().getAccessToken(), String.valueOf(page));
        }
    }

    @Override
    public void onRefresh(int state) {
        // Only state 2 starts a refresh; other states are ignored.
        if (state == 2) {
            pullToRefreshListView.setRefreshing(true);
        }
    }

    private void bindLongClick() {
        // Runs after every successful load, so long-press works only once data has arrived.
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows. Positions below headSize are ignored, and
        // subtracting headSize gives the liveList index. For example, position 3 with
        // hasHeaderView gives index 1. Returning true consumes the long press.
        int headSize = hasHeaderView ? 2 : 1;
        if (position >= headSize && !disableLongClick) {
            AlertDialogUtils.showDialog(context, null, context.getResources().getString(R.string.feedmore_cancelfollow_title), context.getString(R.string.cancel), context.getResources().getString(R.string.live_cancelfollow_dialog), context.getResources().getString(R.string.follow_title), new UnfollowDialogCallback(this, position - headSize), null, null, true);
        }
        return true;
    }

    /* ---- what the list's callbacks (unnamed.LiveListPage) drive ---- */

    @Override
    public void startRefresh() {
        pullToRefreshListView.setRefreshing(true);
    }

    @Override
    public void refreshFirstPage() {
        page = 1;
        loadLiveList();
    }

    @Override
    public void loadNextPage() {
        // The page is advanced before the request so that loadLiveList asks for the next one.
        page++;
        loadLiveList();
    }

    /** Page 1 replaces the list, later pages add to it; an empty later page is undone. */
    @Override
    public void showLives(List<BluedLiveListData> lives, boolean more) {
        // If page 2 comes back empty, page returns to 1, so the next loadNextPage asks for page 2
        // again. Both refresh and load-more indicators are ended, since either gesture may have
        // started the load.
        if (page == 1) {
            liveList.clear();
        } else if (lives.isEmpty()) {
            page--;
        }
        liveList.addAll(lives);
        hasMore = more;
        adapter.notifyDataSetChanged();
        if (more) {
            pullToRefreshListView.showAutoLoadMore();
        } else {
            pullToRefreshListView.hideAutoLoadMore();
        }
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.onLoadMoreComplete();
        bindLongClick();
    }

    @Override
    public void onLivesFailed() {
        // A failed later page is rolled back so that it can be retried. page never goes below 1.
        if (page > 1) {
            page--;
        }
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.onLoadMoreComplete();
    }

    public void unfollow(int position) {
        unfollowUser(position);
    }

    /** The host at position was unfollowed: their live leaves the list. */
    public void removeLive(int position) {
        // Out-of-range positions are ignored, for example when the list was refreshed after the
        // dialog opened.
        if (position >= 0 && position < liveList.size()) {
            liveList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
