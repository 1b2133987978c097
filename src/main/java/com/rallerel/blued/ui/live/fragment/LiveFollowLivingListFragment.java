/*
 * Shows a paged, pull-to-refresh list of followed users who are live now. A title bar offers back,
 * a close button that opens LiveFollowListFragment, and a go-live entry. On the first view
 * creation it builds the views and title bar, then asks the server for a start-live count. That
 * callback decides through showStartLive whether the go-live entries stay visible. Paging follows
 * the same page/hasMore rollback scheme as LiveFollowListFragment, driven through the LiveListPage
 * methods. The empty layout is shown or hidden by hand after each load.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.TerminalActivity;
import com.rallerel.blued.activity.base.BaseFragment;
import com.rallerel.blued.customview.IconfontTextView;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRequests;
import unnamed.LivingInitRunnable;
import unnamed.LivingItemClickListener;
import unnamed.LivingListAdapter;
import unnamed.LivingPullDownListener;
import unnamed.LivingRequestCallback;
import unnamed.RequestCallback;
import unnamed.StartLiveCountCallback;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 此类描述的是:关注正在直播的用户
 */
public class LiveFollowLivingListFragment extends BaseFragment implements View.OnClickListener, unnamed.LiveListPage {
    private Context context;
    private String TAG = LiveFollowLivingListFragment.class.getSimpleName();
    private RenrenPullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private LivingListAdapter adapter;
    private List<BluedLiveListData> liveList;
    /**
     * One-based page number of the current request.
     */
    private int page = 1;
    // 标志是否还有更多数据
    private boolean hasMore = true;
    /**
     * The callback answers through showLives or onLivesFailed on this fragment.
     */
    public RequestCallback requestCallback = new LivingRequestCallback(this, true);
    private LinearLayout emptyLayout;
    private View rootView;
    private IconfontTextView backButton;
    private TextView titleView;
    private IconfontTextView listButton;
    private IconfontTextView startLiveButton;
    private String[] values = new String[2];
    private String pageToken;
    private TextView emptyTextView;
    private TextView startLiveText;

    public LiveFollowLivingListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Setup and the permission request run only the first time. A reused view is detached from
        // its old parent so that the container can add it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_livevideo_livinglist, container, false);
            initViews();
            initTitleBar();
            requestLivingList();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        liveList = new ArrayList<>();
        pullToRefreshListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.livevideo_listview);
        pullToRefreshListView.setRefreshEnabled(true);
        // Unlike the follow list, the first load is scheduled right away, 100 ms after setup, with
        // no visibility check.
        pullToRefreshListView.postDelayed(new LivingInitRunnable(this), 100);
        pullToRefreshListView.setOnPullDownListener(new LivingPullDownListener(this, null));
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new LivingItemClickListener(this, null));
        // The empty layout is not registered as the list's empty view; showLives sets its
        // visibility.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.liveEmptyLayout);
        adapter = new LivingListAdapter(context, liveList);
        listView.setAdapter(adapter);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_liveEmptyImage);
        startLiveText = (TextView) rootView.findViewById(R.id.iv_start_live);
        startLiveText.setOnClickListener(this);
    }

    private void requestLivingList() {
        // The callback for this count request is what calls showStartLive.
        AccountRequests.getStartLiveCount(context, new StartLiveCountCallback(this, true), UserSession.getInstance().getAccessToken());
    }

    private void initTitleBar() {
        View headerView = rootView.findViewById(R.id.ll_header);
        backButton = (IconfontTextView) headerView.findViewById(R.id.title_icon_left);
        titleView = (TextView) headerView.findViewById(R.id.title);
        listButton = (IconfontTextView) headerView.findViewById(R.id.title_icon_right);
        titleView.setText(R.string.live_livingmatches);
        titleView.setTextColor(Color.parseColor("#3494f4"));
        listButton.setText(R.string.iconfont_close);
        listButton.setTextColor(Color.parseColor("#3494f4"));
        startLiveButton = (IconfontTextView) headerView.findViewById(R.id.title_icon_right_two);
        startLiveButton.setText(R.string.iconfont_start_live);
        startLiveButton.setTextColor(Color.parseColor("#3494f4"));
        // Starts visible, and stays so until showStartLive hides it.
        startLiveButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
    }

    public void loadLiveList() {
        // A first page resets hasMore. A later page after the last one undoes the loadNextPage
        // increment and shows a toast instead of sending a request.
        if (page == 1) {
            hasMore = true;
        }
        if (!hasMore && page != 1) {
            page -= 1;
            ToastUtils.show((CharSequence) context.getResources().getString(R.string.sidebar_nomoredate));
            pullToRefreshListView.onLoadMoreComplete();
        } else {
            AccountRequests.getFollowLivingList(context, requestCallback, UserSession.getInstance().getAccessToken(), String.valueOf(page));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon_left:
                getActivity().finish();
                break;
            // The close icon opens the full follow list rather than closing the screen.
            case R.id.title_icon_right:
                TerminalActivity.showFragment(getActivity(), LiveFollowListFragment.class, null);
                break;
            // The in-list text and the title icon both open the go-live screen.
            case R.id.iv_start_live:
            case R.id.title_icon_right_two:
                StartOnliveFragment.show(context);
                break;
        }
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
        // The page is advanced first; loadLiveList, showLives or onLivesFailed may undo it.
        page++;
        loadLiveList();
    }

    /** Page 1 replaces the list, later pages add to it; an empty later page is undone. */
    @Override
    public void showLives(List<BluedLiveListData> lives, boolean more) {
        // The first page replaces the list. An empty later page moves page back, so the next
        // load-more asks for it again.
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
        // Evaluated after the merge, so the empty layout shows only when no rows remain at all.
        emptyLayout.setVisibility(liveList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLivesFailed() {
        // A failed later page is rolled back for retry, and page 1 stays 1.
        if (page > 1) {
            page--;
        }
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.onLoadMoreComplete();
    }

    /** The "go live" entries show only to users who may go live. */
    public void showStartLive(boolean allowed) {
        // Both the title icon and the in-list text are toggled together.
        startLiveText.setVisibility(allowed ? View.VISIBLE : View.GONE);
        startLiveButton.setVisibility(allowed ? View.VISIBLE : View.GONE);
    }
}
