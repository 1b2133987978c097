/*
 * Shows the users who liked a feed as a four-column pull-to-refresh grid, loaded page by page.
 * onCreate reads the feed id, wires the refresh listener and item listener, attaches a
 * PraiseAdapter over likedList and starts a pull refresh. loadPraiseList asks the API for the
 * current page, or stops the indicators when no more pages remain. The listener and callback
 * classes move pageIndex, hasMore and likedList through the static accessors.
 */
package com.rallerel.blued.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedLiked;

import java.util.ArrayList;
import java.util.List;

import unnamed.PraiseAdapter;
import unnamed.PraiseItemClickListener;
import unnamed.PraiseListCallback;
import unnamed.PraiseRefreshListener;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class PraiseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the feed id.
     */
    public static String feedIdExtra="feedtid";
    private String simpleName;
    private View titleBar;
    private TextView leftTitleView;
    private TextView centerTitleView;
    private TextView rightTitleView;
    private PullToRefreshGridView refreshGrid;
    /**
     * Static, so the grid is shared across instances; cleared when its activity is destroyed.
     */
    public static GridView gridView;
    private PraiseAdapter adapter;
    private String feedId;
    /**
     * Page numbers start at 1; page 1 is the one that resets hasMore.
     */
    private int pageIndex = 1;
    /**
     * With four columns, a page of 36 fills nine grid rows.
     */
    private int pageSize = 36;
    private List<BluedLiked> likedList = new ArrayList<BluedLiked>();;
    private boolean hasMore = true;
    private int columnWidth;
    public ResponseCallback<String> loadCallback = new PraiseListCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        simpleName = PraiseListActivity.class.getSimpleName();

        titleBar = findViewById(R.id.title);
        leftTitleView = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitleView = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitleView = (TextView) titleBar.findViewById(R.id.right_title);
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.praise_gridview);

        leftTitleView.setOnClickListener(this);
        centerTitleView.setText(R.string.praise_list);
        rightTitleView.setVisibility(View.GONE);

        feedId=getIntent().getStringExtra(feedIdExtra);
        refreshGrid.setScrollLoadEnabled(true);
        refreshGrid.setOnRefreshListener(new PraiseRefreshListener(this));
        // The inner GridView of the pull-to-refresh wrapper is the one that holds the selector,
        // spacing, listener and adapter.
        gridView = refreshGrid.getRefreshableView();
        gridView.setSelector(R.drawable.transparent_drawable);
        gridView.setVerticalSpacing(2);
        gridView.setGravity(Gravity.CENTER);
        gridView.setFadingEdgeLength(0);
        gridView.setHorizontalSpacing(2);
        gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
        gridView.setFastScrollEnabled(true);
        gridView.setOnItemClickListener(new PraiseItemClickListener(this, (byte) 0));
        columnWidth = UserSession.getScreenWidth(this);
        gridView.setNumColumns(4);
        adapter=new PraiseAdapter(this,likedList);
        gridView.setAdapter(adapter);
        // Starts a refresh from code once the adapter is attached, so the first page loads without
        // a user gesture.
        refreshGrid.doPullRefreshing();
    }


    /**
     * Requests pageIndex with pageSize for feedId, with loadCallback handling the response. A
     * request for page 1 always goes out, because it first sets hasMore to true. On a later page
     * with hasMore false, pageIndex drops by one (say from 4 to 3), a toast reports no more data,
     * both indicators stop and nothing is sent.
     */
    public final void loadPraiseList(){
        if (pageIndex==1) {
            hasMore=true;
        }
        if (!hasMore&&pageIndex!=1) {
            pageIndex--;
            ToastUtils.showMessage(BluedApplication.context.getResources()
                    .getString(R.string.common_nomore_data));
            stopRefreshing();
        }else {
            UserApi.getFeedLikes(loadCallback,feedId,String.valueOf(pageIndex),String.valueOf(pageSize));
        }
    }


    /**
     * Both completions are called because the same method ends either a pull-down refresh or a
     * pull-up load.
     */
    private void stopRefreshing() {
        refreshGrid.onPullDownRefreshComplete();
        refreshGrid.onPullUpRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // The context check means a grid that belongs to a newer instance stays in place when an
        // older one is destroyed.
        if (gridView != null && gridView.getContext() == this) {
            gridView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;

            default:
                break;
        }
    }

    // Accessors used by the listener, adapter and callback classes
    public static void stopRefresh(PraiseListActivity activity) {
        activity.stopRefreshing();
    }

    public static String getSimpleName(PraiseListActivity activity) {
        return activity.simpleName;
    }

    public static void setPageIndex(PraiseListActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
    }

    public static int getPageIndex(PraiseListActivity activity) {
        return activity.pageIndex;
    }

    public static int getPageSize(PraiseListActivity activity) {
        return activity.pageSize;
    }

    public static List getLikedList(PraiseListActivity activity) {
        return activity.likedList;
    }

    public static void setHasMore(PraiseListActivity activity, boolean hasMore) {
        activity.hasMore = hasMore;
    }

    public static PraiseAdapter getAdapter(PraiseListActivity activity) {
        return activity.adapter;
    }


}
