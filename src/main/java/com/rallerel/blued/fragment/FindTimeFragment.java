/*
 * Shows a paged set of users sorted by the "active" key as a grid or a list that draw from one
 * shared results list through adapters differing only in start index. onCreateView inflates the
 * layout once, keeps it in rootView, reads the saved filters and wires the pull listeners and
 * click listeners, each built with this fragment. Page changes from refresh, onRefresh and
 * onLoadMore feed loadData, which sends offset and page size to UserApi.getUserList with callback
 * as the receiver. The static accessors and finishRefresh let those helper objects update page,
 * hasMore, results and the adapters and stop the refresh indicators.
 */
package com.rallerel.blued.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.XListView;
import com.rallerel.blued.model.BluedFindTimeResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.PullRefreshListener;
import unnamed.TimeRequestCallback;
import unnamed.TimeGridRefreshListener;
import unnamed.TimeGridItemClickListener;
import unnamed.TimeListItemClickListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.TimeAdapter;

public class FindTimeFragment extends BaseFragment implements PullRefreshListener, View.OnClickListener {
	private String tag = FindTimeFragment.class.getSimpleName();
	/**
	 * getInstance keeps a single fragment here; the static view fields below likewise hold the
	 * views from the latest onCreateView.
	 */
	public static FindTimeFragment instance = null;
	/**
	 * The latest argument to getInstance, copied to currentPageName in onResume and onPause.
	 */
	public static String fromPage = "";
	/**
	 * While true, refresh returns without loading; no method here changes it.
	 */
	public boolean  isLoading;	
	private Context   context;
	private View    rootView;
	private View    progressView;
	private static ViewFlipper   flipper;
	private  PullToRefreshGridView pullRefreshGrid;
	public static GridView  gridView;
	public static XListView listView;
	private TimeAdapter gridAdapter = null;
	private TimeAdapter listAdapter = null;
	private int columnCount;
	/**
	 * The grid adapter starts at 0 and the list adapter at 1; this is the only difference between
	 * them.
	 */
	private int			gridStartIndex = 0;
	private int			listStartIndex = 1;
	// 默认显示第一页
	private int 		page        = 1;
	private int         offset      = 0;
	/**
	 * Request size; page 4 asks for rows starting at 36 * 3 = 108.
	 */
	private int			pageSize    = 36;
	/**
	 * Turned off from outside through setHasMore and turned back on whenever loadData runs for
	 * page 1.
	 */
	private boolean		hasMore     = true;
	/**
	 * Shared by both adapters, so one list of users backs whichever view is visible.
	 */
	private List<BluedFindTimeResult> results = new ArrayList<BluedFindTimeResult>();
	// 用户设置好的筛选条件
	private String	userGender		= "";
	private String	userAgeRange	= "";
	private String	userHeight		= "";
	private String	userWeight		= "";
	private String	userVipFlag		= "";
	private String	userRealFlag	= "";
	public FindTimeFragment() {}
	/**
	 * Static accessors that pass the fragment in explicitly, giving the helper classes access to
	 * private fields.
	 */
	public static String getLogTag(FindTimeFragment fragment) {
		return fragment.tag;
	}
	public static void setPage(FindTimeFragment fragment, int page) {
		fragment.page = page;
	}
	public static int getPage(FindTimeFragment fragment) {
		return fragment.page;
	}
	public static int getPageSize(FindTimeFragment fragment) {
		return fragment.pageSize;
	}
	public static void setHasMore(FindTimeFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}
	public static TimeAdapter getGridAdapter(FindTimeFragment fragment) {
		return fragment.gridAdapter;
	}
	public static TimeAdapter getListAdapter(FindTimeFragment fragment) {
		return fragment.listAdapter;
	}
	public static List getResults(FindTimeFragment fragment) {
		return fragment.results;
	}
	public static View getProgressView(FindTimeFragment fragment) {
		return fragment.progressView;
	}
	/**
	 * Creates the fragment on the first call only; every call overwrites fromPage.
	 */
	public static FindTimeFragment getInstance(String page) {
		if (instance == null) {
			instance = new FindTimeFragment();
		}
		fromPage = page;
		return instance;
	}
	@Override
	public void onResume() {
		currentPageName = fromPage;
		super.onResume();
	}
	@Override
	public void onPause() {
		currentPageName = fromPage;
		super.onPause();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context    = getActivity();
		// Views are built on the first call and then reused; the reused rootView is first removed
		// from its previous parent, because a view cannot be added to two parents.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_find_time, container, false);
			// Reads the filters before any request, so the first load already uses them.
			initUserFilters();
			listView = (XListView) rootView.findViewById(R.id.lv_flag);
			// Loading on pull-up is disabled for the list, while the grid below uses scroll
			// loading.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);		
			listView.setOnItemClickListener(new TimeListItemClickListener(this, (byte) 0));
			pullRefreshGrid    = (PullToRefreshGridView) rootView.findViewById(R.id.pull_gridview);
			pullRefreshGrid.setScrollLoadEnabled(true);
			pullRefreshGrid.setOnRefreshListener(new TimeGridRefreshListener(this));
			gridView = pullRefreshGrid.getRefreshableView();
			gridView.setSelector(R.drawable.transparent_drawable);
			gridView.setVerticalSpacing(2);
			gridView.setGravity(Gravity.CENTER);
			gridView.setFadingEdgeLength(0);
			gridView.setHorizontalSpacing(2);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setFastScrollEnabled(true);		
			gridView.setOnItemClickListener(new TimeGridItemClickListener(this, (byte) 0));
		    columnCount =UserSession.getColumnCount(getActivity());
		    // The column count comes from UserSession for this activity.
		    gridView.setNumColumns(columnCount);
			gridView.setOnItemClickListener(new TimeGridItemClickListener(this, (byte) 0));	
		    gridAdapter        = new TimeAdapter(getActivity(), gridStartIndex,results);
			gridView.setAdapter(gridAdapter);
			listAdapter        = new TimeAdapter(getActivity(), listStartIndex,results);			
			listView.setAdapter(listAdapter);
	
			// Visibility follows FindFragment.tabIndex: 0 shows only the grid, any other value
			// shows only the list.
			if(FindFragment.tabIndex ==0){
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);	
			}else{
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}	
			progressView = rootView.findViewById(R.id.chat_progress);
			flipper      = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.push_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.push_out));
			// Advances the flipper one child and shows the progress view; no request is sent from
			// this method.
			flipper.showNext();
			progressView.setVisibility(View.VISIBLE);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}	
	/**
	 * Loads the six filter fields that loadData sends. When filtering is on, empty text filters
	 * become "" and the VIP and real flags become "1" only when checked; when filtering is off,
	 * all are "". For example, an age range set with VIP unchecked gives userAgeRange the saved
	 * value and userVipFlag "".
	 */
	public final void initUserFilters() {
		if (UserSession.isFilterOn()) {	
			if(!StringUtils.isEmpty(UserSession.getFilterGender())){
				userGender = UserSession.getFilterGender();
			} else {
				userGender = "";
			}
			if(!StringUtils.isEmpty(UserSession.getFilterAgeRange())){
				userAgeRange = UserSession.getFilterAgeRange();
			} else {
				userAgeRange = "";
			}
			if(!StringUtils.isEmpty(UserSession.getFilterHeight())){
				userHeight = UserSession.getFilterHeight();
			} else {
				userHeight = "";
			}
			if(!StringUtils.isEmpty(UserSession.getFilterWeight())){
				userWeight = UserSession.getFilterWeight();
			} else {
				userWeight = "";
			}
			if(UserSession.isFilterVip()) {
				userVipFlag = "1";
			} else {
				userVipFlag = "";
			}
			if(UserSession.isFilterReal()) {
				userRealFlag = "1";
			} else {
				userRealFlag = "";
			}
		} else {
			userGender    = "";
			userAgeRange  = "";
			userHeight    = "";
			userWeight    = "";
			userVipFlag   = "";
			userRealFlag  = "";
		}
	}
	/**
	 * Uses the flipper from the last onCreateView and fails if none has run yet.
	 */
	public static void showNextPage() {
		flipper.showNext();
	}
	public static void showPreviousPage() {
		flipper.showPrevious();
	}
	public final void refresh() {
		// Starts over from page 1 unless a load is flagged as running.
		if (!isLoading) {
			page = 1;
			loadData();
		}
	}
	public final void loadData() {
		// Resetting here lets any first-page request through, even after the end was reached.
		if (page == 1) {
			hasMore = true;
		}
		// After the last page this only shows the no-more toast and clears the indicators and
		// progress view; no request is sent.
		if (!hasMore) {
			ToastUtils.show(BluedApplication.context.getResources()
					.getString(R.string.common_nomore_data));

			stopRefreshing();
			progressView.setVisibility(View.GONE);
		} else {
			// Offset is the count of rows on earlier pages: page 1 gives 0, page 2 gives 36.
			int offset = pageSize * (page - 1);
			Context context = this.getActivity();
			// Uses the "active" sort key plus the session location and filters; offset and
			// pageSize are sent as text, and the reply goes to callback.
			UserApi.getUserList(callback, "active", UserSession.getLongitude(), UserSession
					.getLatitude(), userAgeRange, userGender, userHeight, userWeight, userVipFlag,
					userRealFlag, "", offset + "",	pageSize + "");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


	/**
	 * Handles the replies to the getUserList calls made in loadData.
	 */
	public  ResponseCallback<String> callback = new TimeRequestCallback(this);

	/**
	 * 用于结束刷新。
	 */
	public static void finishRefresh(FindTimeFragment instance) {
		instance.stopRefreshing();		
	}
	/**
	 * 刷新完成后UI一些处理
	 */
	private void stopRefreshing() {
		// Stops both grid pull states and both list states, since either view may have started the
		// load.
		pullRefreshGrid.onPullDownRefreshComplete();
		pullRefreshGrid.onPullUpRefreshComplete();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public final void onRefresh() {	
    	// Hides the progress view, rewinds to page 1 and reloads without checking isLoading.
    	progressView.setVisibility(View.GONE);	
		page = 1;		
		loadData();
	}
	@Override
	public final void onLoadMore() {
		// Increments page before loading, so the next request starts pageSize rows further on.
		page++;
		loadData();
	}
}
