/*
 * Shows users found near a chosen map point in a pull-to-refresh grid, one page of 36 at a time.
 * onCreate reads the point from the launching intent and finishes at once if either coordinate is
 * missing. It copies the session's saved filters into fields, builds the grid, and starts a pull
 * refresh. loadData turns the current page into a result offset and hands the request and the
 * shared callback to UserApi. The static accessors let code holding an activity reference read and
 * change its paging state and list. completeRefresh ends both refresh indicators.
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
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.FindUserAdapterBase;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;
import unnamed.GridItemClickListener;
import unnamed.GridRefreshListener;
import unnamed.MapSearchCallback;
import unnamed.ResultAdapter;

public class FindMapSearchResultActivity extends BaseActivity implements View.OnClickListener {
	private String tag = FindMapSearchResultActivity.class.getSimpleName();

	private View titleView;
	private TextView leftTitle, centerTitle, rightTitle;

	private PullToRefreshGridView pullGridView;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
	 * still belongs to the instance being destroyed.
	 */
	public static GridView gridView;
	private ResultAdapter adapter;
	private int columnCount;
	/**
	 * The adapter is built on this same list object, so changes made to it through getItems show
	 * up in the grid.
	 */
	private List<BluedFindCommonListResult> items = new ArrayList<BluedFindCommonListResult>();
	private int page = 1;
	private int offset = 0;
	private int pageSize = 36;
	private boolean hasMore = true;
	private String latitude;
	private String longitude;
	// 过滤字段
	private String filterCountry = "";
	private String filterProvince = "";
	private String filterCity = "";
	private String filterDistrict = "";
	private String filterOnlineOnly = "";
	private String filterWithPhoto = "";
	/**
	 * Intent extra keys; FindSearchMapActivity fills them with formatted coordinate strings.
	 */
	public static String latitudeKey = "latitude";
	public static String longitudeKey = "longitude";
	public ResponseCallback<String> callback = new MapSearchCallback(this);

	public static String getTag(FindMapSearchResultActivity activity) {
		return activity.tag;
	}

	public static ResultAdapter getAdapter(FindMapSearchResultActivity activity) {
		return activity.adapter;
	}

	public static List getItems(FindMapSearchResultActivity activity) {
		return activity.items;
	}

	public static void setPage(FindMapSearchResultActivity activity, int page) {
		activity.page = page;
	}

	public static int getPage(FindMapSearchResultActivity activity) {
		return activity.page;
	}

	public static int getPageSize(FindMapSearchResultActivity activity) {
		return activity.pageSize;
	}

	public static void setHasMore(FindMapSearchResultActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_mapsearch_result);
		if (getIntent() == null) {
			finish();
		} else {
			longitude = getIntent().getStringExtra(longitudeKey);
			latitude = getIntent().getStringExtra(latitudeKey);
			// An empty longitude or latitude would make a search without a centre point, so the
			// screen shows a toast and closes.
			if (StringUtils.isEmpty(longitude)
					|| StringUtils.isEmpty(latitude)) {
				ToastUtils
						.showRes(R.string.find_search_map_nolocation);
				finish();
			} else {
				// When filtering is enabled, each session value is copied, and an empty one
				// becomes ""; the two flags become "1" or "". When it is disabled, every filter is
				// reset to "" so the request carries no filter.
				if (UserSession.isFilterEnabled()) {
					if (!StringUtils
							.isEmpty(UserSession.getFilterCountry())) {
						filterCountry = UserSession.getFilterCountry();
					} else {
						filterCountry = "";
					}
					if (!StringUtils
							.isEmpty(UserSession.getFilterProvince())) {
						filterProvince = UserSession.getFilterProvince();
					} else {
						filterProvince = "";
					}
					if (!StringUtils
							.isEmpty(UserSession.getFilterCity())) {
						filterCity = UserSession.getFilterCity();
					} else {
						filterCity = "";
					}
					if (!StringUtils
							.isEmpty(UserSession.getFilterDistrict())) {
						filterDistrict = UserSession.getFilterDistrict();
					} else {
						filterDistrict = "";
					}
					if (UserSession.isFilterOnlineOnly()) {
						filterOnlineOnly = "1";
					} else {
						filterOnlineOnly = "";
					}
					if (UserSession.isFilterWithPhoto()) {
						filterWithPhoto = "1";
					} else {
						filterWithPhoto = "";
					}
				} else {
					// 清空筛选条件
					filterCountry = "";
					filterProvince = "";
					filterCity = "";
					filterDistrict = "";
					filterOnlineOnly = "";
					filterWithPhoto = "";
				}
				titleView = findViewById(R.id.title);
				centerTitle = (TextView) titleView
						.findViewById(R.id.center_title);
				centerTitle.setText(getResources().getString(
						R.string.find_search_map_search_title));
				leftTitle = (TextView) titleView.findViewById(R.id.left_title);
				leftTitle.setOnClickListener(this);

				rightTitle = (TextView) titleView
						.findViewById(R.id.right_title);
				rightTitle.setVisibility(View.GONE);
				// This overrides the title set just above, so the title shows whether the saved
				// filters are in use.
				if (UserSession.isFilterEnabled()) {
					centerTitle
							.setText(R.string.find_search_map_search_sift_title);
				} else {
					centerTitle.setText(R.string.find_search_map_search_title);
				}
				pullGridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
				pullGridView.setScrollLoadEnabled(true);
				pullGridView.setOnRefreshListener(new GridRefreshListener(this));

				gridView = pullGridView.getRefreshableView();
				gridView.setSelector(R.drawable.transparent_drawable);
				gridView.setVerticalSpacing(2);
				gridView.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				gridView.setFadingEdgeLength(0);
				gridView.setHorizontalSpacing(2);
				gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
				gridView.setFastScrollEnabled(true);
				gridView.setOnItemClickListener(new GridItemClickListener(this, (byte) 0));

				// The column count comes from the session, so the grid matches the user's saved
				// layout choice.
				columnCount = UserSession.getColumnCount(this);
				gridView.setNumColumns(columnCount);
				adapter = new ResultAdapter(this, FindUserAdapterBase.MODE_GRID, items);
				gridView.setAdapter(adapter);

				// Starts the first load through the refresh listener; the grid stays empty until
				// that listener asks for data.
				pullGridView.doPullRefreshing();
			}
		}
	}

	/**
	 * Page numbers start at 1. When no more results are expected, page is rolled back by one and a
	 * toast is shown, and no request is sent. Otherwise start = pageSize * (page - 1), so page 3
	 * asks for results 72 to 107. The sort key is "distance" and the keyword is empty.
	 */
	public final void loadData() {
		if (!hasMore && page != 1) {
			page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(
					R.string.common_nomore_data));
		} else {
			int start = pageSize * (page - 1);
			UserApi.searchUsers(callback, "distance", longitude, latitude, filterProvince, filterCountry,
					filterCity, filterDistrict, filterOnlineOnly,
					filterWithPhoto, "", start + "", pageSize + "");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_title:
			finish();
			// The adapter's loader is released after finish() as well as on back, because either
			// path leaves the screen.
			releaseAdapter();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		releaseAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static grid is cleared only if it is still this instance's grid, so a newer instance
		// that has replaced it keeps its reference.
		if (pullGridView != null && gridView == pullGridView.getRefreshableView()) {
			gridView = null;
		}
	}

	/**
	 * The loader is stopped, cleared, then set to null, and the null check makes a second call do
	 * nothing.
	 */
	private void releaseAdapter() {
		if (adapter.loader != null) {
			adapter.loader.stop();
			adapter.loader.clear();
			adapter.loader = null;
		}
	}

	/**
	 * Both pull-down and pull-up indicators are closed, because the same callback answers both
	 * kinds of load.
	 */
	public static void completeRefresh(FindMapSearchResultActivity activity) {
		activity.pullGridView.onPullDownRefreshComplete();
		activity.pullGridView.onPullUpRefreshComplete();
	}
}
