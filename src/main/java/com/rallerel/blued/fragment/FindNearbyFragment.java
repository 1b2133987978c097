/*
 * Shows a paged set of users sorted by the "distance" key in a grid or a list. The two views share
 * one results list, and their adapters differ only in start index. The first onCreateView builds
 * and caches the views, reads the saved filters and starts a first load through refresh. Later
 * loads come from onRefresh, onLoadMore or refresh, each setting page before loadData turns it
 * into an offset for UserApi.getUserList. Replies go to callback, which, like the grid and list
 * listeners, is built with this fragment and reaches its private state through the static
 * accessors; finishRefresh passes stopRefreshing to them.
 */
package com.rallerel.blued.fragment;

import android.content.Context;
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
import com.rallerel.blued.ui.find.model.BluedFindNearByResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogoutHelper;
import unnamed.PullRefreshListener;
import unnamed.NearbyRequestCallback;
import unnamed.NearbyGridRefreshListener;
import unnamed.NearbyGridItemClickListener;
import unnamed.NearbyListItemClickListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.NearbyAdapter;

public class FindNearbyFragment extends BaseFragment implements PullRefreshListener, View.OnClickListener {
	private String tag = FindNearbyFragment.class.getSimpleName();
	/**
	 * Created once by getInstance and then reused. The static gridView, listView and flipper are
	 * overwritten by every first-time onCreateView.
	 */
	public static FindNearbyFragment instance = null;
	/**
	 * Replaced on each getInstance call and written to currentPageName in onResume and onPause.
	 */
	public static String fromPage = "";	
	/**
	 * Checked only by refresh, which skips the load while it is true; this class never assigns it.
	 */
	public boolean  isLoading;
	private Context   context;
	private View    rootView;
	private View    progressView;
	private static ViewFlipper   flipper;
	public static GridView   gridView;
	public static XListView  listView;
	private PullToRefreshGridView pullRefreshGrid;
	private NearbyAdapter gridAdapter = null;
	private NearbyAdapter listAdapter = null;
	/**
	 * One list backs both adapters, so items added for the grid also appear in the list.
	 */
	private List<BluedFindNearByResult> results = new ArrayList<BluedFindNearByResult>();
	private int columnCount;
	// 用户筛选条件
	private String	userGender		= "";
	private String	userAgeRange	= "";
	private String	userHeight		= "";
	private String	userWeight		= "";
	private String	userVipFlag		= "";
	private String	userRealFlag	= "";
	// 默认显示第一页
	private int 		page        = 1;
	private int		    offset      = 0;
	/**
	 * Rows per request; the offset in loadData is pageSize times the number of pages before the
	 * current one.
	 */
	private int			pageSize    = 36;
	/**
	 * Becomes false only through setHasMore from outside; any first-page load sets it true again.
	 */
	private boolean		hasMore     = true;
	/**
	 * Passed to the grid adapter as 0 and to the list adapter as 1; all other arguments are the
	 * same.
	 */
	private int			gridStartIndex = 0;
	private int			listStartIndex = 1;
	public FindNearbyFragment() {	}
	/**
	 * Static accessors that take the fragment as an argument and open its private fields to other
	 * classes.
	 */
	public static String getLogTag(FindNearbyFragment fragment) {
		return fragment.tag;
	}
	public static NearbyAdapter getGridAdapter(FindNearbyFragment fragment) {
		return fragment.gridAdapter;
	}
	public static NearbyAdapter getListAdapter(FindNearbyFragment fragment) {
		return fragment.listAdapter;
	}
	public static List getResults(FindNearbyFragment fragment) {
		return fragment.results;
	}
	public static void setPage(FindNearbyFragment fragment, int page) {
		fragment.page = page;
	}
	public static int getPage(FindNearbyFragment fragment) {
		return fragment.page;
	}
	public static int getPageSize(FindNearbyFragment fragment) {
		return fragment.pageSize;
	}
	public static void setHasMore(FindNearbyFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}
	public static View getProgressView(FindNearbyFragment fragment) {
		return fragment.progressView;
	}
	/**
	 * Same fragment on every call; only fromPage changes, taking the newest argument.
	 */
	public static FindNearbyFragment getInstance(String page) {
		if (instance == null) {
			instance = new FindNearbyFragment();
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
		context = getActivity();	
		// Only the first call inflates and wires the views. Afterwards the cached rootView is
		// detached from any old parent so the container can attach it again.
		if (rootView == null) {
			rootView       = inflater.inflate(R.layout.fragment_main_find_nearby, container,	false);
			// Filters are captured once here; loadData keeps sending these values until
			// initUserFilters is called again.
			initUserFilters();
			
			listView = (XListView) rootView.findViewById(R.id.lv_flag);
			// The list has pull-up loading switched off; paging on the grid uses scroll loading
			// instead.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(new NearbyListItemClickListener(this, (byte) 0));
	
			pullRefreshGrid 	= (PullToRefreshGridView) rootView.findViewById(R.id.pull_gridview);
			
			pullRefreshGrid.setScrollLoadEnabled(true);
		    pullRefreshGrid.setOnRefreshListener(new NearbyGridRefreshListener(this));
			gridView = pullRefreshGrid.getRefreshableView();
			gridView.setSelector(R.drawable.transparent_drawable);
			gridView.setVerticalSpacing(2);
			gridView.setGravity(Gravity.CENTER);
			gridView.setFadingEdgeLength(0);
			gridView.setHorizontalSpacing(2);
			gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
			gridView.setFastScrollEnabled(true);
			gridView.setOnItemClickListener(new NearbyGridItemClickListener(this, (byte) 0));
		    columnCount =UserSession.getColumnCount(getActivity());
		    // The column count comes from UserSession for the current activity, so it can change
		    // between sessions.
		    gridView.setNumColumns(columnCount);
			gridView.setOnItemClickListener(new NearbyGridItemClickListener(this, (byte) 0));
			gridAdapter        = new NearbyAdapter(getActivity(), gridStartIndex, results);
			gridView.setAdapter(gridAdapter);
			listAdapter        = new NearbyAdapter(getActivity(), listStartIndex, results);
			listView.setAdapter(listAdapter);
			
			// tabIndex 0 means grid visible and list gone; any other value reverses this.
			if(FindFragment.tabIndex ==0){
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);	
			}else{
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}	
			progressView = rootView.findViewById(R.id.chat_progress);
			flipper      = (ViewFlipper) rootView
					.findViewById(R.id.viewFlipper);
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_out));
			// Moves the flipper on by one child and shows the progress view before the first
			// request is sent.
			flipper.showNext();
			progressView.setVisibility(View.VISIBLE);
			// Unlike the pull handlers, this first load goes through refresh, so it is skipped if
			// isLoading is already set.
			refresh();
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}		
		return rootView;
	}
	/**
	 * With filtering on, each non-empty text filter is copied and empty ones become "", while the
	 * VIP and real checks map to "1" or "". With filtering off, all six fields are "". For
	 * example, filtering on, gender set and real unchecked gives userGender the saved value and
	 * userRealFlag "".
	 */
	public final void initUserFilters(){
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
	 * Acts on the flipper of the last view created and fails while flipper is still null.
	 */
	public static void showNextPage() {
		flipper.showNext();
	}
	public static void showPreviousPage() {
		flipper.showPrevious();
	}
	public final void refresh() {
		// Resets to the first page only when no load is flagged as running.
		if (!isLoading) {
			page = 1;
			loadData();
		}
	}
	public final void loadData() {
		if (page == 1) {
			// Starting from page 1 always allows a request, even after an earlier page reported
			// the end.
			hasMore = true;
		}
		// 已经没有更多数据时，提示已到底部
        if (!hasMore) {
			// The no-more branch sends no request; it only gives feedback and resets the
			// indicators and progress view.
			ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			stopRefreshing();
			progressView.setVisibility(View.GONE);
		} else {
			// 起始偏移量(pageSize * (page - 1))
			int offset = pageSize * (page - 1);
			Context context = this.getActivity();
			// Sort key "distance", then the session location and the filter fields, then offset
			// and pageSize as strings; the reply is handled by callback.
			UserApi.getUserList(callback, "distance", UserSession.getLongitude(), UserSession
					.getLatitude(), userAgeRange, userGender, userHeight, userWeight, userVipFlag,
					userRealFlag, "", offset + "",	pageSize + "");
		}

	}
	
	/**
	 * Receives the reply of every getUserList call made by loadData.
	 */
	public  ResponseCallback<String> callback = new NearbyRequestCallback(this);
	/**
	 * 用于结束刷新。
	 */
	public static void finishRefresh(FindNearbyFragment instance) {
		instance.stopRefreshing();		
	}
	/**
	 * 刷新完成后UI一些处理
	 */
	private void stopRefreshing() {
		// Clears every pull state on both views, so the indicator stops whether the grid or the
		// list started the load.
		pullRefreshGrid.onPullDownRefreshComplete();
		pullRefreshGrid.onPullUpRefreshComplete();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	

	@Override
	public final void onRefresh() {	
	
    	// A pull gesture hides the progress view, goes back to page 1 and reloads without the
    	// isLoading check used by refresh.
    	progressView.setVisibility(View.GONE);	
		page = 1;		
		loadData();
		// Set to true after the reload request has been handed to UserApi.
		LogoutHelper.setRefreshFlag(true);
	}
	@Override
	public final void onLoadMore() {
		// The page number goes up before loadData, so page 1 becomes 2 and the offset 36.
		page++;
		loadData();
	}
	
}
