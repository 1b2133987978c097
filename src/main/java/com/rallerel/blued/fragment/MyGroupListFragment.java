/*
 * Shows the session user's groups as a paged list of 20 with pull-to-refresh. load sets the page
 * number, UserApi answers through the single callback, and the callback merges that page into
 * groups, which the adapter reads directly. Pull down and onActivityResult reload page 1, and pull
 * up asks for the next page only while the previous page was full. A tap passes the group's gid to
 * GroupItemClickListener.
 */
package com.rallerel.blued.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupItemClickListener;
import unnamed.GroupJson;
import unnamed.GroupListAdapter;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

/**
 * First page of GroupListAndNotifyActivity: the groups the user created or joined, paged; pull down
 * reloads, pull up loads the next page, a tap opens the group. A result coming back to the
 * activity (a group left or changed) reloads the list.
 */
public class MyGroupListFragment extends BaseFragment {

	/**
	 * A page shorter than this ends paging: 20 rows back may mean more pages, while 19 or fewer
	 * means none.
	 */
	private static final int PAGE_SIZE = 20;

	private final List<BluedMyGroupList> groups = new ArrayList<BluedMyGroupList>();
	private PullToRefreshListView refreshListView;
	private GroupListAdapter adapter;
	private View emptyView;
	/**
	 * This is the number of the last page asked for, counted from 1. The callback steps it back
	 * after a failed later page, so the next pull up asks for the same page again.
	 */
	private int page = 1;
	/**
	 * This flag is set from the size of the last page and reset to true by every refresh.
	 */
	private boolean hasMore = true;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final ResponseCallback<String> callback = new ResponseCallback<String>() {
		@Override
		public void callback(String response, boolean isCache) {
			// onDestroyView nulls refreshListView, so an answer arriving after the view is gone is
			// dropped without touching any view.
			if (refreshListView == null) {
				return;
			}
			// Both indicators are stopped because the same callback serves pull down and pull up.
			refreshListView.onRefreshComplete();
			refreshListView.onLoadMoreComplete();
			if (!GroupJson.isOk(response)) {
				// A failed later page is undone, so page 3 failing sets page back to 2. Page 1
				// stays 1, and the rows already shown are kept.
				if (page > 1) {
					page--;
				}
				String msg = GroupJson.message(response);
				if (StringUtils.isEmpty(msg)) {
					ToastUtils.showToast(R.string.common_net_error);
				} else {
					ToastUtils.showToast(msg);
				}
				return;
			}
			List<BluedMyGroupList> loaded = GroupJson.parseList(response, BluedMyGroupList.class);
			// Page 1 replaces the list and later pages append to it.
			if (page == 1) {
				groups.clear();
			}
			groups.addAll(loaded);
			// For example, 20 loaded rows keep paging on, while 7 turn it off.
			hasMore = loaded.size() >= PAGE_SIZE;
			adapter.notifyDataSetChanged();
			// The empty notice is updated only on success, so a failed first load keeps its
			// previous visibility.
			emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentPageName = MyGroupListFragment.class.getSimpleName();
		View view = inflater.inflate(R.layout.fragment_my_group_list, container, false);
		emptyView = view.findViewById(R.id.tv_mygroup_empty);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.my_grouplist_pullrefresh);
		ListView listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GroupListAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// getActivity() is null once the fragment is detached, so a late tap does nothing.
				if (item instanceof BluedMyGroupList && getActivity() != null) {
					GroupItemClickListener.openGroup(getActivity(), ((BluedMyGroupList) item).getGroups_gid(),
							MyGroupListFragment.class.getSimpleName());
				}
			}
		});
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshListView refreshView) {
				load(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshListView refreshView) {
				load(false);
			}
		});
		// The first load starts as soon as the view is built.
		load(true);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Nulling the view here is what the callback and the posted runnable check before touching
		// it.
		refreshListView = null;
		super.onDestroyView();
	}

	/** Page 1 on a refresh, otherwise the next page; past the last page nothing is asked. */
	private void load(boolean refresh) {
		if (refresh) {
			page = 1;
			hasMore = true;
		} else if (!hasMore) {
			ToastUtils.showToast(R.string.common_nomore_data);
			// The load-more indicator is cleared on a later main-thread turn rather than inside
			// the pull-up listener call. The null check covers a view destroyed in between.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (refreshListView != null) {
						refreshListView.onLoadMoreComplete();
					}
				}
			});
			return;
		} else {
			// Incremented before the request. A failed answer decrements it again.
			page++;
		}
		UserApi.getMyGroups(callback, UserSession.getUid(), String.valueOf(page), String.valueOf(PAGE_SIZE));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs only while the view exists; otherwise the callback would drop the answer
		// anyway.
		if (refreshListView != null) {
			load(true);
		}
	}
}
