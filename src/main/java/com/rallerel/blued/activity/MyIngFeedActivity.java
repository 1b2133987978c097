/*
 * Lists the session user's own feed posts in a pull-to-refresh ListView with paging. Loading
 * depends on page, pageSize and hasMore: loadFeeds requests one page through UserApi.getMyFeeds
 * with callback. When hasMore is false past page 1, loadFeeds steps page back, shows a
 * no-more-data toast and stops the indicators. Static accessors let code that holds the activity
 * read and set page and hasMore and reach the feed list and adapter. A RESULT_OK for request code
 * 40 reloads from page 1.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyIngFeed;

import java.util.ArrayList;
import java.util.List;

import unnamed.FeedAdapter;
import unnamed.FeedCallback;
import unnamed.FeedItemClickListener;
import unnamed.FeedRefreshListener;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class MyIngFeedActivity extends BaseActivity implements View.OnClickListener {
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;

    private ListView listView;
    private List<BluedMyIngFeed> feeds;
    private FeedAdapter adapter;

    private int page = 1; // 请求第一页
    private int pageSize = 10; // 请求最大10条记录
    private PullToRefreshListView pullRefreshList;

    private String className;
    /**
     * Starts true and is reset to true whenever page is 1; while it is false and page is above 1,
     * loadFeeds sends no request.
     */
    private boolean hasMore = true;

    public ResponseCallback<String> callback = new FeedCallback(this);

    // Getters
    public static String getClassName(MyIngFeedActivity argus) {
        return argus.className;
    }
    public static void setPage(MyIngFeedActivity argus, int page) {
        argus.page = page;
    }
    public static int getPage(MyIngFeedActivity argus) {
        return argus.page;
    }
    public static int getPageSize(MyIngFeedActivity argus) {
        return argus.pageSize;
    }
    public static List getFeeds(MyIngFeedActivity argus) {
        return argus.feeds;
    }
    public static FeedAdapter getAdapter(MyIngFeedActivity argus) {
        return argus.adapter;
    }

    // Setters
    public static void setHasMore(MyIngFeedActivity argus, boolean able) {
        argus.hasMore = able;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfeed);

        className = MyIngFeedActivity.class.getSimpleName();

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (TextView) titleBar.findViewById(R.id.right_title);
        leftTitle.setOnClickListener(this);
        centerTitle.setText(R.string.feed_message);
        rightTitle.setVisibility(View.GONE);
        // The adapter holds this same list, so code that fills feeds through getFeeds updates what
        // the list shows.
        feeds = new ArrayList<BluedMyIngFeed>();
        adapter = new FeedAdapter(this, feeds);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.my_myfeed_pullrefresh);
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Enables pull-up loading as well as pull-down refresh.
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setOnRefreshListener(new FeedRefreshListener(this, (byte) 0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FeedItemClickListener(this, (byte) 0));

        pullRefreshList.setRefreshing();
    }

    /**
     * Loads the current page of feeds without resetting the page.
     * @param argus
     */
    public static void reloadFeeds(MyIngFeedActivity argus) {
        argus.loadFeeds(false);
    }

    private void loadFeeds(boolean refresh) {
        if (refresh) {
            // A refresh always restarts at page 1, and page 1 re-enables paging, so the list
            // recovers after the end was reached.
            page = 1;
        }

        if (page == 1) {
            hasMore = true;
        }

        if (hasMore || page == 1) {
            // Page and size are sent as strings; e.g. page 3 with size 10 sends "3" and "10".
            UserApi.getMyFeeds(callback, UserSession.getUid(), new StringBuilder(String.valueOf(page)).toString(),
                    new StringBuilder(String.valueOf(pageSize)).toString());
        } else {
            // Steps back so page stays on the last page loaded. E.g. if page was raised to 4 while
            // hasMore is false, it returns to 3 and no request is sent.
            page--;
            ToastUtils.showToast(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
            stopRefreshing();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
        }
    }

    public static void finishRefresh(MyIngFeedActivity argus) {
        // Static bridge to stopRefreshing for code that holds the activity.
        argus.stopRefreshing();
    }

    private void stopRefreshing() {
        // Both indicators are ended, since either pull-down or pull-up can start a load.
        pullRefreshList.onRefreshComplete();
        pullRefreshList.onLoadMoreComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 40 forces a full reload from page 1.
                case 40:
                    loadFeeds(true);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
