/*
 * Shows the user's blacklist in a pull-to-refresh list that loads in pages, and lets an entry be
 * removed with a long press. The paging state (pageIndex, pageSize, hasMore), the backing list,
 * the adapter and the clicked position live in fields exposed through static accessors. The
 * request, refresh and delete callbacks are each constructed with this activity. onCreate ends by
 * putting the list into its refreshing state. requestBlackList sends one page request with the
 * session id, and finishRefresh clears both the pull-down and the pull-up indicators.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyBlackList;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlackListAdapter;
import unnamed.BlackListItemClickListener;
import unnamed.BlackListRefreshCallback;
import unnamed.BlackListRefreshListener;
import unnamed.BlackListRequestCallback;
import unnamed.DeleteCancelCallback;
import unnamed.DeleteConfirmCallback;
import unnamed.DialogUtils;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class BlackListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private View titleView;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private List<BluedMyBlackList> blackList;
	private BlackListAdapter adapter;
	private String tag;
	/**
	 * Zero-based page counter, sent as a string with each request; while it is 0, a request is
	 * allowed even when hasMore is false.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Changed through setHasMore. While it is false and pageIndex is not 0, requestBlackList shows
	 * a no-more-data toast instead of sending a request.
	 */
	private boolean hasMore = true;
	private LinearLayout noDataLayout;

	/**
	 * Handed to UserApi.getBlackList by requestBlackList, so it receives every page response.
	 */
	public ResponseCallback<String> requestCallback = new BlackListRequestCallback(
			this);
	public ResponseCallback<String> deleteCallback = new BlackListRefreshCallback(
			this);
	public Dialog loadingDialog;
	private int position;

	public static String getTag(BlackListActivity activity) {
		return activity.tag;
	}

	public static List<BluedMyBlackList> getBlackList(BlackListActivity activity) {
		return activity.blackList;
	}

	public static void setPageIndex(BlackListActivity activity, int pageIndex) {
		activity.pageIndex = pageIndex;
	}

	public static int getPageIndex(BlackListActivity activity) {
		return activity.pageIndex;
	}

	public static int getPageSize(BlackListActivity activity) {
		return activity.pageSize;
	}

	public static void setHasMore(BlackListActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	public static BlackListAdapter getAdapter(BlackListActivity activity) {
		return activity.adapter;
	}

	public static void setPosition(BlackListActivity activity, int position) {
		activity.position = position;
	}

	public static int getPosition(BlackListActivity activity) {
		return activity.position;
	}

	public static LinearLayout getNoDataLayout(BlackListActivity activity) {
		return activity.noDataLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		titleView = findViewById(R.id.title);
		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		centerTitle.setText(R.string.myblacklist);
		rightTitle.setVisibility(View.GONE);

		// The simple class name, passed to DialogUtils along with the confirm dialog and also
		// returned by getTag.
		tag = BlackListActivity.class.getSimpleName();

		loadingDialog = DialogUtils.createLoadingDialog((Context) this);

		blackList = new ArrayList<BluedMyBlackList>();

		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.my_blacklist_pullrefresh);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Turns on pull-up loading in addition to pull-down refresh, which is why finishRefresh
		// has to end both states.
		refreshListView.setPullLoadEnabled(true);

		// 下拉刷新监听
		refreshListView.setOnRefreshListener(new BlackListRefreshListener(this));
		listView.setOnItemClickListener(new BlackListItemClickListener(this));
		listView.setOnItemLongClickListener(this);
		adapter = new BlackListAdapter(this, blackList);
		listView.setAdapter(adapter);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata_blacklist);
		refreshListView.setRefreshing();
	}

	public static void requestBlackList(BlackListActivity context) {
		// Request only on the first page or while more pages remain
		if (context.hasMore || context.pageIndex == 0) {
			// Page index and size are sent as strings, for example "0" and "10" for the first
			// page. With hasMore false and pageIndex 3, the else branch runs instead.
			UserApi.getBlackList(context.requestCallback, UserSession.getSessionId(),
					context.pageIndex + "", context.pageSize + "");
		} else {
			ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			// No request is sent on this branch, so nothing else would end the refresh or
			// load-more indicator that started this call.
			context.finishRefresh();
		}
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

	/**
	 * Static entry point to the private finishRefresh, usable from code that only holds the
	 * activity.
	 */
	public static void stopRefresh(BlackListActivity context) {
		context.finishRefresh();
	}

	private void finishRefresh() {
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only positions from 0 up to the list size open the dialog. The pressed position is
		// handed to DeleteConfirmCallback, and DeleteCancelCallback gets only the activity.
		if (position >= 0 && position <= blackList.size()) {
			DialogUtils
					.showConfirmDialog(
							this,
							tag,
							new DeleteConfirmCallback(this, position),
							new DeleteCancelCallback(this),
							getResources().getString(
									R.string.common_string_notice),
							getResources().getString(
									R.string.delete_black_person),
							getResources().getString(R.string.common_ok),
							getResources().getString(R.string.common_cancel));
		}
		// Returning true consumes the long press, so the list does not also deliver a normal item
		// click for it.
		return true;
	}

}
