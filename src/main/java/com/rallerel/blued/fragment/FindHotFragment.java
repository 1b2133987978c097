/*
 * Shows a paged set of users sorted by the "rank" key in either a grid or a list; both use the
 * same results list and differ only in the start index given to their adapters. onCreateView
 * builds the views once, caches rootView and reads the saved filters through initUserFilters.
 * refresh, onRefresh and onLoadMore set page and call loadData, which turns page into an offset
 * and passes callback to UserApi.getUserList. The static accessors let the callback and listener
 * objects, each built with this fragment, read and change page, hasMore, results and the adapters,
 * and finishRefresh gives them stopRefreshing.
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
import com.rallerel.blued.model.BluedFindHotResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.PullRefreshListener;
import unnamed.HotRequestCallback;
import unnamed.HotGridRefreshListener;
import unnamed.HotGridItemClickListener;
import unnamed.HotListItemClickListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.HotAdapter;

public class FindHotFragment extends BaseFragment implements PullRefreshListener, View.OnClickListener {
	private String tag = FindHotFragment.class.getSimpleName();
	/**
	 * Set only by getInstance. gridView, listView and flipper are also static, so they point at
	 * the views made by the most recent onCreateView.
	 */
	public static FindHotFragment instance = null;
	/**
	 * Copied into currentPageName on resume and pause, and replaced on every getInstance call.
	 */
	public static String fromPage = "";
	/**
	 * refresh does nothing while this is true; nothing in this class sets it.
	 */
	public boolean  isLoading;
	private Context   context;
	private View    rootView;
	private View    progressView;
	private static ViewFlipper   flipper;
	public static GridView   gridView;
	public static XListView  listView;	
	private PullToRefreshGridView pullRefreshGrid;
	/**
	 * Both adapters get the same results list, so a change to that list reaches whichever view is
	 * showing once its adapter is notified.
	 */
	private HotAdapter gridAdapter = null;
	private HotAdapter listAdapter = null;
	private int columnCount;		
	private List<BluedFindHotResult> results = new ArrayList<BluedFindHotResult>();	
	// 用户设置好的筛选条件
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
	 * Users asked for per request; together with page it gives the offset sent to the server.
	 */
	private int			pageSize    = 36;
	/**
	 * Changed from outside through setHasMore; loadData sets it back to true whenever page is 1.
	 */
	private boolean		hasMore     = true;
	/**
	 * The start index is the only constructor argument in which the grid adapter and the list
	 * adapter differ.
	 */
	private int			gridStartIndex = 0;
	private int			listStartIndex = 1;
	public FindHotFragment() {}
	/**
	 * These static methods take the fragment as an argument and expose its private fields to code
	 * outside the class.
	 */
	public static String getLogTag(FindHotFragment fragment) {
		return fragment.tag;
	}
	public static HotAdapter getGridAdapter(FindHotFragment fragment) {
		return fragment.gridAdapter;
	}
	public static HotAdapter getListAdapter(FindHotFragment fragment) {
		return fragment.listAdapter;
	}
	public static List getResults(FindHotFragment fragment) {
		return fragment.results;
	}
	public static void setPage(FindHotFragment fragment, int page) {
		fragment.page = page;
	}
	public static int getPage(FindHotFragment fragment) {
		return fragment.page;
	}
	public static int getPageSize(FindHotFragment fragment) {
		return fragment.pageSize;
	}
	public static void setHasMore(FindHotFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}
	public static View getProgressView(FindHotFragment fragment) {
		return fragment.progressView;
	}
	/**
	 * Returns the one shared fragment and creates it on the first call. Later calls only replace
	 * fromPage, so the last caller's value wins.
	 */
	public static FindHotFragment getInstance(String page) {
		if (instance == null) {
			instance = new FindHotFragment();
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
		// The view tree is built only on the first call. Later calls reuse rootView and detach it
		// from its old parent, because Android will not add a view that still has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_find_hot, container, false);
			// Filters are read only here, so a later change in UserSession reaches loadData only
			// if initUserFilters runs again.
			initUserFilters();
			listView           = (XListView) rootView.findViewById(R.id.lv_flag);
			// Pull-up loading is off for the list; the grid gets scroll loading further down.
			listView.setPullLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(new HotListItemClickListener(this, (byte) 0));
			pullRefreshGrid    = (PullToRefreshGridView) rootView.findViewById(R.id.pull_gridview);
			pullRefreshGrid.setScrollLoadEnabled(true);
			pullRefreshGrid.setOnRefreshListener(new HotGridRefreshListener(this));
			gridView           = pullRefreshGrid.getRefreshableView();
			gridView.setSelector(R.drawable.transparent_drawable);
			gridView.setVerticalSpacing(2);
			gridView.setGravity(Gravity.CENTER);
			gridView.setFadingEdgeLength(0);
			gridView.setHorizontalSpacing(2);
			gridView.setCacheColorHint(getResources().getColor(R.color.transparent));
			gridView.setFastScrollEnabled(true);
			gridView.setOnItemClickListener(new HotGridItemClickListener(this, (byte) 0));
			columnCount = UserSession.getColumnCount(getActivity());
			// 这里固定为4列
			gridView.setNumColumns(4);
			gridView.setOnItemClickListener(new HotGridItemClickListener(this, (byte) 0));	
			gridAdapter        = new HotAdapter(getActivity(), gridStartIndex, results);
			gridView.setAdapter(gridAdapter);
			listAdapter = new HotAdapter(getActivity(), listStartIndex, results);		
			listView.setAdapter(listAdapter);
			// A FindFragment.tabIndex of 0 shows the grid, and any other value shows the list, so
			// exactly one of the two is visible.
			if(FindFragment.tabIndex ==0){
				listView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);	
			}else{
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}	
			progressView       = rootView.findViewById(R.id.chat_progress);
			flipper            = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_out));
			// Advances the flipper one child from its start and shows the progress view; this
			// method itself sends no request.
			flipper.showNext();
			progressView.setVisibility(View.VISIBLE);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}	
	/**
	 * When filtering is on, each text filter is copied as is, or set to "" when
	 * StringUtils.isEmpty reports it empty, and the VIP and real flags become "1" or "". When
	 * filtering is off, every field is "". For example, with VIP on and no height set, the result
	 * is userVipFlag "1" and userHeight "".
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
	 * Works on the flipper from the latest onCreateView, which is null until that method has run.
	 */
	public static void showNextPage() {
		flipper.showNext();
	}
	public static void showPreviousPage() {
		flipper.showPrevious();
	}

	public final void refresh() {
		if (!isLoading) {
			page = 1;
			loadData();
		}
	}
	public final void loadData() {
		// A first-page load always resets hasMore, so a refresh can fetch again after the end was
		// reached.
		if (page == 1) {
			hasMore = true;
		}
		// With nothing left, this shows the no-more toast, stops every refresh indicator and hides
		// the progress view without sending a request.
		if (!hasMore) {
			ToastUtils.show(BluedApplication.context.getResources()
					.getString(R.string.common_nomore_data));
			stopRefreshing();
			progressView.setVisibility(View.GONE);
		} else {
			// page 3 with pageSize 36 gives an offset of 36 * 2 = 72; page 1 gives 0.
			int offset = pageSize * (page - 1);
			Context context = this.getActivity();
			// Sorted by "rank", with the session location and the filter fields; offset and
			// pageSize go as strings and the reply goes to callback.
			UserApi.getUserList(callback, "rank", UserSession.getLongitude(), UserSession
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
	
	public  ResponseCallback<String> callback = new HotRequestCallback(this);
	/**
	 * 用于结束刷新。
	 */
	public static void finishRefresh(FindHotFragment instance) {
		instance.stopRefreshing();		
	}
	/**
	 * 刷新完成后UI一些处理
	 */
	private void stopRefreshing() {
		// Ends pull-down and pull-up on the grid and refresh and load-more on the list, whichever
		// gesture started the load.
		pullRefreshGrid.onPullDownRefreshComplete();
		pullRefreshGrid.onPullUpRefreshComplete();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	@Override
	public final void onRefresh() {		
    	// Hides the progress view and reloads from page 1; unlike refresh, it does not check
    	// isLoading.
    	progressView.setVisibility(View.GONE);	
		page = 1;
		loadData();
	}
	@Override
	public final void onLoadMore() {
		// page is advanced before loading, so going from page 1 to page 2 moves the offset from 0
		// to 36.
		page++;
		loadData();
	}
}
