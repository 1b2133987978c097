/*
 * Shows the signed-in user's own feed posts in a pull-to-refresh list that also loads further
 * pages when pulled up. onCreateView builds the views, the shared feed list and the adapter once,
 * keeps the root view for later calls, and starts the list's refreshing state. The refresh
 * listener, item-click listener and request callback are separate classes that get this fragment,
 * and they reach its private paging and view state through the static accessors below. loadData
 * either sends the self-feed request for the current page or, when no more data is expected, rolls
 * the page number back and ends the refresh indicators.
 */
package com.rallerel.blued.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.MyDynamicFeedCallback;
import unnamed.MyDynamicItemClickListener;
import unnamed.MyDynamicRefreshListener;
import unnamed.FeedHttpUtils;
import unnamed.ToastHelper;
import unnamed.ImageLoadOptions;
import unnamed.RequestCallback;
import unnamed.AppUtils;
import unnamed.MyFeedListAdapter;

/**
 * 我的发布页面
 */
public class FeedMyDynamicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Instance copy of the class's simple name; outside classes read it through getLogTag.
     */
    private String tag = FeedMyDynamicFragment.class.getSimpleName();
    private View rootView;
    private PullToRefreshListView refreshView;
    private ListView listView;
    /**
     * Built in onCreateView over the same list instance held in feeds, so this and feeds are null
     * until the first view creation.
     */
    private MyFeedListAdapter adapter;
    private List<BluedIngSelfFeed> feeds;
    /**
     * Screen width in pixels, measured once and handed to the adapter.
     */
    private int itemWidth;
    private LinearLayout noDataLayout;

    /**
     * One-based page number sent with the request; page 1 also resets hasMore in loadData.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Time-zone offset in seconds written as a binary string; set once in onCreateView and sent
     * with each request.
     */
    private String timeZoneOffset;
    /**
     * Cleared from outside through setHasMore; while false, any page above 1 is refused by
     * loadData.
     */
    private boolean hasMore = true;
    /**
     * Static, so every instance reports the same name; it is copied into the base class field on
     * each resume and pause.
     */
    public static String pageName = "";

    private ImageLoadOptions displayOptions;

    // 供外部回调和监听器访问的方法
    public static String getLogTag(FeedMyDynamicFragment fragment) {
        return fragment.tag;
    }

    public static ListView getListView(FeedMyDynamicFragment fragment) {
        return fragment.listView;
    }

    /**
     * Returns the live list held by this fragment, not a copy; null before the first onCreateView.
     */
    public static List getFeeds(FeedMyDynamicFragment fragment) {
        return fragment.feeds;
    }

    /**
     * Paging is driven from outside: callers set the page and then call loadData, which may
     * decrement it again.
     */
    public static void setPage(FeedMyDynamicFragment fragment, int page) {
        fragment.page = page;
    }

    public static int getPage(FeedMyDynamicFragment fragment) {
        return fragment.page;
    }

    public static int getPageSize(FeedMyDynamicFragment fragment) {
        return fragment.pageSize;
    }

    public static MyFeedListAdapter getAdapter(FeedMyDynamicFragment fragment) {
        return fragment.adapter;
    }

    public static void setHasMore(FeedMyDynamicFragment fragment, boolean hasMore) {
        fragment.hasMore = hasMore;
    }

    public static LinearLayout getNoDataLayout(FeedMyDynamicFragment fragment) {
        return fragment.noDataLayout;
    }

    @Override
    public void onResume() {
        super.currentPageName = pageName;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.currentPageName = pageName;
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view tree is built only once per fragment instance; later calls reuse rootView so
        // the loaded feeds and scroll state survive.
        if (rootView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            rootView = inflater.inflate(R.layout.activity_personal_dynamic, null);
            refreshView = (PullToRefreshListView) rootView.findViewById(R.id.my_personal_pullrefresh);
            noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_trends);
            listView = refreshView.getRefreshableView();
            listView.setDivider(null);
            listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Enables pulling up at the end of the list, which, like pull-down, is handled by
            // MyDynamicRefreshListener.
            refreshView.setPullLoadEnabled(true);
            refreshView.setOnRefreshListener(new MyDynamicRefreshListener(this));
            itemWidth = AppUtils.getScreenWidth(getActivity());
            // Created before the adapter so both the adapter and the static accessors work on this
            // one list.
            feeds = new ArrayList<BluedIngSelfFeed>();
            adapter = new MyFeedListAdapter(getActivity(), feeds, itemWidth);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new MyDynamicItemClickListener(this));
            displayOptions = new ImageLoadOptions();
            displayOptions.defaultImageResId = -1;
            // Example: a zone at UTC+8 has a raw offset of 28800000 ms, so 28800 seconds, sent as
            // "111000010000000"; a negative offset gives the 32-digit two's-complement form.
            timeZoneOffset = Integer.toBinaryString(Calendar.getInstance().getTimeZone()
                    .getRawOffset() / 1000);
            // Puts the list into its refreshing state right after setup, so the first load starts
            // without a user gesture.
            refreshView.setRefreshing();
        } else {
            // A View can have only one parent, so the cached root is detached from the container
            // it was last added to before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Field initializers run when the fragment is constructed, so the callback exists before any
     * view or request.
     */
    public RequestCallback<String> callback = new MyDynamicFeedCallback(this);

    public static void loadData(FeedMyDynamicFragment loadingRefreshFragment) {
        // Asking for page 1 means a fresh load, so the end-of-data flag is reset and the request
        // always goes out.
        if (loadingRefreshFragment.page == 1) {
            loadingRefreshFragment.hasMore = true;
        }
        // Example: with hasMore false and page at 3, page drops to 2, the "no more data" toast is
        // shown and no request is sent.
        if (!loadingRefreshFragment.hasMore & loadingRefreshFragment.page != 1) {
            loadingRefreshFragment.page--;
            ToastHelper.show(BluedApplication.context.getResources().getString(
                    R.string.common_nomore_data));
            loadingRefreshFragment.stopRefreshing();
        } else {
            loadingRefreshFragment.getActivity();
            // Page and page size travel as strings along with the user id and the binary time-zone
            // string; the reply goes to this fragment's callback.
            FeedHttpUtils.requestSelfFeeds(loadingRefreshFragment.callback,
                    AppUtils.getUid(),
                    loadingRefreshFragment.page + "",
                    loadingRefreshFragment.pageSize + "",
                    loadingRefreshFragment.timeZoneOffset);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Static entry point so outside callbacks can end the indicators after a response.
     */
    public static void stopRefreshing(FeedMyDynamicFragment fragment) {
        fragment.stopRefreshing();
    }

    /**
     * Ends both the pull-down and the pull-up indicators, since either gesture can lead here and
     * the code does not record which one did.
     */
    private void stopRefreshing() {
        refreshView.onRefreshComplete();
        refreshView.onLoadMoreComplete();
    }

}
