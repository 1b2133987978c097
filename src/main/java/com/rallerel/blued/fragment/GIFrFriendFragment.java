/*
 * Shows the current session user's friends in a pull-to-refresh list with an empty-state layout,
 * and inflates its view only once, reusing it on later onCreateView calls. Requests go out through
 * loadData using the shared callback field. That callback and the refresh and item-click listener
 * objects all receive the fragment itself, and they reach its private page, hasMore, list and
 * layout state through the public static accessors. finishRefresh lets those outside classes end
 * both the pull-down and the load-more indicators.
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
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendListCallback;
import unnamed.FriendItemClickListener;
import unnamed.FriendRefreshListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.FriendListAdapter;

public class GIFrFriendFragment extends BaseFragment implements View.OnClickListener {

	private String tag = GIFrFriendFragment.class.getSimpleName();
	private ListView listView;
	/**
	 * Page number starting at 1; loadData treats page 1 as a fresh load and resets hasMore, and
	 * steps the page back by one when it refuses a later page.
	 */
	private int page = 1;
	/**
	 * Exposed through getPageSize; getFriendList here receives only the uid, so this size is not
	 * part of the friend request.
	 */
	private int pageSize = 10;
	/**
	 * Set from outside only through setHasMore; once it is false, loadData refuses every page
	 * above 1 until a page-1 load resets it.
	 */
	private boolean hasMore = true;
	private PullToRefreshListView pullRefreshListView;

	private View rootView;
	private Context context;

	public FriendListAdapter adapter;
	private LinearLayout noDataLayout;

	private List<BluedMyFriendsList> friendsList;
	private String keyword;
	private String sortOrder;

	// 供回调与监听器类访问的静态方法
	public static String getLogTag(GIFrFriendFragment fragment) {
		return fragment.tag;
	}

	public static List getFriendsList(GIFrFriendFragment fragment) {
		return fragment.friendsList;
	}

	public static void setPage(GIFrFriendFragment fragment, int page) {
		fragment.page = page;
	}

	public static int getPage(GIFrFriendFragment fragment) {
		return fragment.page;
	}

	public static int getPageSize(GIFrFriendFragment fragment) {
		return fragment.pageSize;
	}

	public static void setHasMore(GIFrFriendFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}

	public static LinearLayout getNoDataLayout(GIFrFriendFragment fragment) {
		return fragment.noDataLayout;
	}

	public static Context getFragmentContext(GIFrFriendFragment fragment) {
		return fragment.context;
	}

	public static void setKeyword(GIFrFriendFragment fragment, String keyword) {
		fragment.keyword = keyword;
	}

	public static String getKeyword(GIFrFriendFragment fragment) {
		return fragment.keyword;
	}

	public static void setSortOrder(GIFrFriendFragment fragment, String sortOrder) {
		fragment.sortOrder = sortOrder;
	}

	public static String getSortOrder(GIFrFriendFragment fragment) {
		return fragment.sortOrder;
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = this.getActivity();
		// The view is inflated and wired only once, so later calls keep the same list, adapter and
		// loaded friends instead of building new ones.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_invite_friend_list,
					null);

			friendsList = new ArrayList<BluedMyFriendsList>();

			pullRefreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.group_friend_pullrefresh);
			listView = pullRefreshListView.getRefreshableView();
			listView.setDivider(null);
			listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Allows pulling up to load another page as well as pulling down to refresh.
			pullRefreshListView.setPullLoadEnabled(true);
			pullRefreshListView.setOnRefreshListener(new FriendRefreshListener(this, (byte) 0));
			listView.setOnItemClickListener(new FriendItemClickListener(this, (byte) 0));
			adapter = new FriendListAdapter(context, friendsList);
			listView.setAdapter(adapter);

			
			noDataLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_nodata_friends);

			// Puts the list into its refreshing state only on first inflation, not when the cached
			// view is handed back.
			pullRefreshListView.setRefreshing();

		} else {
			// The cached view may still be attached to an earlier container; Android will not add
			// a view that already has a parent, so it is detached before being returned.
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		return rootView;
	}

	// 好友数据
	public ResponseCallback<String> callback = new FriendListCallback(this);

	public static void loadData(GIFrFriendFragment fragment) {
		// Worked case: page 3 with hasMore false skips the request, sets page to 2, shows the
		// no-more-data toast and ends both indicators; page 1 always sends a request.
		if (fragment.page == 1) {
			fragment.hasMore = true;
		}
		if (fragment.hasMore || fragment.page == 1) {
			UserApi.getFriendList(fragment.callback, UserSession.getUid());
		} else {
			fragment.page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(
					R.string.common_nomore_data));
			fragment.stopRefreshing();
		}
	}

	public static void finishRefresh(GIFrFriendFragment fragment) {
		fragment.stopRefreshing();
	}

	/**
	 * Ends both indicators because either a pull-down refresh or a pull-up load may have started
	 * the request.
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
