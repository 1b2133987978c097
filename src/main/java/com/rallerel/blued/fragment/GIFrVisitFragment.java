/*
 * Shows the current session user's recent visitors in a pull-to-refresh list with an empty-state
 * layout, and builds its view once, reusing it afterwards. loadData sends a paged request with the
 * shared callback field. That callback and the refresh and item-click listener objects receive the
 * fragment and read or change its private page, hasMore, list and layout state through the public
 * static accessors. finishRefresh ends both loading indicators for those classes.
 */
package com.rallerel.blued.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.rallerel.blued.ui.find.model.BluedMyVisitedList;

import java.util.ArrayList;
import java.util.List;

import unnamed.VisitListCallback;
import unnamed.VisitItemClickListener;
import unnamed.VisitRefreshListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.VisitListAdapter;

public class GIFrVisitFragment extends BaseFragment implements View.OnClickListener {

	private String tag = GIFrVisitFragment.class.getSimpleName();
	private ListView listView;
	/**
	 * Page number starting at 1, sent with each visitor request; page 1 counts as a fresh load in
	 * loadData.
	 */
	private int page = 1;
	/**
	 * Sent with every request as the number of visitors per page.
	 */
	private int pageSize = 10;
	/**
	 * Changed from outside through setHasMore; when false, loadData refuses any page above 1 until
	 * a page-1 load resets it.
	 */
	private boolean hasMore = true;
	private PullToRefreshListView pullRefreshListView;

	private View rootView;
	private Context context;

	public VisitListAdapter adapter;
	private LinearLayout noDataLayout;

	private List<BluedMyVisitedList> visitList;
	private String keyword;
	private String sortOrder;

	// 供回调与监听器类访问的静态方法
	public static String getLogTag(GIFrVisitFragment fragment) {
		return fragment.tag;
	}

	public static List getVisitList(GIFrVisitFragment fragment) {
		return fragment.visitList;
	}

	public static void setPage(GIFrVisitFragment fragment, int page) {
		fragment.page = page;
	}

	public static int getPage(GIFrVisitFragment fragment) {
		return fragment.page;
	}

	public static int getPageSize(GIFrVisitFragment fragment) {
		return fragment.pageSize;
	}

	public static void setHasMore(GIFrVisitFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}

	public static LinearLayout getNoDataLayout(GIFrVisitFragment fragment) {
		return fragment.noDataLayout;
	}

	public static Context getFragmentContext(GIFrVisitFragment fragment) {
		return fragment.context;
	}

	public static void setKeyword(GIFrVisitFragment fragment, String keyword) {
		fragment.keyword = keyword;
	}

	public static String getKeyword(GIFrVisitFragment fragment) {
		return fragment.keyword;
	}

	public static void setSortOrder(GIFrVisitFragment fragment, String sortOrder) {
		fragment.sortOrder = sortOrder;
	}

	public static String getSortOrder(GIFrVisitFragment fragment) {
		return fragment.sortOrder;
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = this.getActivity();
		// Inflation and wiring happen only once, so the visit list and its adapter outlive
		// recreation of the fragment's view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_invite_visit_list,
					null);

			visitList = new ArrayList<BluedMyVisitedList>();

			pullRefreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.group_visit_pullrefresh);
			listView = pullRefreshListView.getRefreshableView();
			listView.setDivider(null);
			listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Enables pulling up for the next page in addition to pulling down to refresh.
			pullRefreshListView.setPullLoadEnabled(true);
			pullRefreshListView.setOnRefreshListener(new VisitRefreshListener(this, (byte) 0));
			listView.setOnItemClickListener(new VisitItemClickListener(this, (byte) 0));
			adapter = new VisitListAdapter(context, visitList);
			listView.setAdapter(adapter);

			
			noDataLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_nodata_visit);

			// Enters the refreshing state only when the view is first built.
			pullRefreshListView.setRefreshing();

		} else {
			// The reused view can still sit inside its old container; Android rejects adding a
			// view that has a parent, so it is detached first.
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		return rootView;
	}

	// 最近访客数据
	public ResponseCallback<String> callback = new VisitListCallback(this);

	public static void loadData(GIFrVisitFragment fragment) {
		// Worked case: page 2 with hasMore true sends page "2" and size "10"; page 4 with hasMore
		// false sends nothing, drops page to 3, shows the no-more-data toast and ends both
		// indicators.
		if (fragment.page == 1) {
			fragment.hasMore = true;
		}
		if (fragment.hasMore || fragment.page == 1) {
			UserApi.getVisitorList(fragment.callback, UserSession.getUid(),
					fragment.page + "", fragment.pageSize + "");
		} else {
			fragment.page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(
					R.string.common_nomore_data));
			fragment.stopRefreshing();
		}
	}

	public static void finishRefresh(GIFrVisitFragment fragment) {
		fragment.stopRefreshing();
	}

	/**
	 * Both indicators are ended because either the pull-down refresh or the pull-up load may be in
	 * progress.
	 */
	private void stopRefreshing() {
		pullRefreshListView.onRefreshComplete();
		pullRefreshListView.onLoadMoreComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
