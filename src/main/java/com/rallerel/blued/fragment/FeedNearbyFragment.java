/*
 * Shows nearby feed posts in a pull-to-refresh list that also loads further pages when pulled up,
 * with an optional header that counts new posts. onCreateView builds the views, the shared feed
 * list, the adapter and the header once, then reuses the root view on later calls. requestData
 * decides between a request at once, a request delayed by one second, or a "no more data"
 * rollback. Refresh and click handling and the request callback are separate classes that reach
 * private state through the static accessors. A static reference to the header layout is shared
 * between instances and released in onDestroy only by the instance that owns it.
 */
package com.rallerel.blued.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.NearbyFeedCallback;
import unnamed.NearbyDelayedRequest;
import unnamed.NearbyItemClickListener;
import unnamed.NearbyRefreshListener;
import unnamed.FeedHttpUtils;
import unnamed.ToastHelper;
import unnamed.TextUtil;
import unnamed.ImageLoadOptions;
import unnamed.RequestCallback;
import unnamed.AppUtils;
import unnamed.NearbyFeedListAdapter;
import unnamed.AsyncImageLoader;

/**
 * 附近动态页面
 */
public class FeedNearbyFragment extends BaseFragment implements View.OnClickListener {

    private String tag = FeedNearbyFragment.class.getSimpleName();
    private View rootView;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private NearbyFeedListAdapter adapter;
    private List<BluedIngSelfFeed> feeds;
    private int itemWidth;
    /**
     * Feed type sent with every request; it is never changed here.
     */
    private String feedType = "nearby";

    private int page = 1;
    private int pageSize = 10;
    private String timeZoneOffset;
    /**
     * Search radius sent as a string with each request, next to the current latitude and
     * longitude.
     */
    private String distance = "500";
    /**
     * Reset whenever page 1 is requested; cleared from outside through setHasMore.
     */
    private boolean hasMore = true;
    public static String pageName = "";

    /**
     * Header row inflated once and added to the list only when there are new posts to report.
     */
    private View headerView;
    /**
     * This is static, so it holds the header of the most recently built instance until that
     * instance is destroyed.
     */
    public static LinearLayout headerLayout;
    /**
     * Image options for the header avatar; the default bitmap is decoded once when the view is
     * first built.
     */
    private ImageLoadOptions displayOptions;
    private AsyncImageLoader imageLoader;
    private TextView headerText;
    private ImageView headerImage;
    /**
     * Refreshed from getActivity() on every onCreateView, even when the cached view is reused.
     */
    private Context context;

    // 供外部回调和监听器访问的方法
    public static String getLogTag(FeedNearbyFragment fragment) {
        return fragment.tag;
    }

    public static ListView getListView(FeedNearbyFragment fragment) {
        return fragment.listView;
    }

    public static String getFeedType(FeedNearbyFragment fragment) {
        return fragment.feedType;
    }

    public static void setPage(FeedNearbyFragment fragment, int page) {
        fragment.page = page;
    }

    public static int getPage(FeedNearbyFragment fragment) {
        return fragment.page;
    }

    public static int getPageSize(FeedNearbyFragment fragment) {
        return fragment.pageSize;
    }

    public static String getTimeZoneOffset(FeedNearbyFragment fragment) {
        return fragment.timeZoneOffset;
    }

    public static String getDistance(FeedNearbyFragment fragment) {
        return fragment.distance;
    }

    public static NearbyFeedListAdapter getAdapter(FeedNearbyFragment fragment) {
        return fragment.adapter;
    }

    public static List getFeeds(FeedNearbyFragment fragment) {
        return fragment.feeds;
    }

    public static void setHasMore(FeedNearbyFragment fragment, boolean hasMore) {
        fragment.hasMore = hasMore;
    }

    public static Context getContext(FeedNearbyFragment fragment) {
        return fragment.context;
    }

    public static View getHeaderView(FeedNearbyFragment fragment) {
        return fragment.headerView;
    }

    /**
     * pageName is static, so every instance sets the same value before calling the base class.
     */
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
        // Set before the rootView check so the static getContext accessor follows the current
        // activity after the view is rebuilt.
        context = getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic_nearby, null);
            // The cast needs the host context to be an Activity; getActivity() returns one.
            itemWidth = AppUtils.getScreenWidth((Activity) context);
            feeds = new ArrayList<BluedIngSelfFeed>();
            refreshView = (PullToRefreshListView) rootView.findViewById(R.id.my_feednearby_pullrefresh);
            adapter = new NearbyFeedListAdapter(context, feeds, itemWidth);
            listView = refreshView.getRefreshableView();
            listView.setDivider(null);
            listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            refreshView.setPullLoadEnabled(true);
            refreshView.setOnRefreshListener(new NearbyRefreshListener(this));

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the ListView as parent with attachToRoot false gives the header list layout
            // parameters without adding it yet; addHeaderView does that below.
            headerView = layoutInflater.inflate(R.layout.fragment_myfeed_num, listView,
                    false);
            // Overwrites the static field, so it now points to this instance's header even if an
            // older instance set it before.
            headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_myfeed_num);
            headerImage = (ImageView) headerView.findViewById(R.id.iv_myfeed_num);
            headerText = (TextView) headerView.findViewById(R.id.tv_myfeed_num);
            timeZoneOffset = Integer.toBinaryString(Calendar.getInstance().getTimeZone()
                    .getRawOffset() / 1000);
            imageLoader = AsyncImageLoader.getInstance(context);
            displayOptions = new ImageLoadOptions();
            displayOptions.defaultImageResId = -1;
            displayOptions.defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.user_bg_nie);
            // With no new posts the header is never added, so the list shows only feed rows.
            if (AppUtils.getNewFeedCount() > 0) {
                // Added before setAdapter, which older ListView versions require; once added, the
                // positions the item-click listener receives are offset by one from indexes in
                // feeds.
                listView.addHeaderView(headerView);
                // An empty avatar address falls back to the bundled default image instead of a
                // network load.
                if (!TextUtil.isEmpty(AppUtils.getNewFeedAvatar())) {
                    imageLoader.displayImage(headerImage, AppUtils.getNewFeedAvatar(), displayOptions);
                } else {
                    headerImage.setImageResource(R.drawable.user_bg_nie);
                }
                // Example: a new-post count of 3 shows "3条新信息".
                headerText.setText(AppUtils.getNewFeedCount() + "条新信息");
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new NearbyItemClickListener(this));
            // Starts the list's refreshing state at once so the first load needs no user gesture.
            refreshView.setRefreshing();
        } else {
            // The cached root may still be attached to its earlier container; a View can have only
            // one parent, so it is removed first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Created when the fragment is constructed, with this fragment passed in, so one callback
     * serves every request.
     */
    public RequestCallback<String> callback = new NearbyFeedCallback(this);

    /**
     * Static entry point for listeners; it neither resets the page nor delays the request.
     */
    public static void loadData(FeedNearbyFragment loadingRefreshFragment) {
        loadingRefreshFragment.requestData(false, false);
    }

    /**
     * isRefresh forces page 1; isBoost delays the request instead of sending it at once.
     */
    private void requestData(boolean isRefresh, boolean isBoost) {
        if (isRefresh) {
            page = 1;
        }
        if (page == 1) {
            hasMore = true;
        }
        // Example: with hasMore false and page at 4, page becomes 3, the toast is shown and both
        // indicators stop without a request.
        if (!hasMore && page != 1) {
            page--;
            ToastHelper.show(BluedApplication.context.getResources().getString(
                    R.string.common_nomore_data));
            stopRefreshing();
        } else {
            if (isBoost) {
                // The Handler binds to the calling thread's looper, so NearbyDelayedRequest runs
                // on that thread after 1000 ms.
                new Handler().postDelayed(
                        new NearbyDelayedRequest(this), 1000);
            } else {
                // Latitude and longitude are read from AppUtils at the moment of the request, so
                // each page uses the latest stored position.
                FeedHttpUtils.requestFeeds(callback, AppUtils.getUid(), feedType, page
                        + "", pageSize + "", timeZoneOffset, AppUtils.getLatitude(),
                        AppUtils.getLongitude(), distance);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Clears the shared field only if it still points to this instance's header, so a newer
        // instance's header is left in place.
        if (headerView != null && headerLayout == headerView.findViewById(R.id.ll_myfeed_num)) {
            headerLayout = null;
        }
        super.onDestroy();
    }

    public static void stopRefreshing(FeedNearbyFragment fragment) {
        fragment.stopRefreshing();
    }

    private void stopRefreshing() {
        // Both indicators are ended because either pull direction can start a load.
        refreshView.onRefreshComplete();
        refreshView.onLoadMoreComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a cancelled screen, trigger no reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 20 reloads from page 1 at once.
                case 20:
                    requestData(true, false);
                    break;
                // Request code 200 also reloads from page 1, but the request is delayed by one
                // second through NearbyDelayedRequest.
                case 200:
                    requestData(true, true);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
