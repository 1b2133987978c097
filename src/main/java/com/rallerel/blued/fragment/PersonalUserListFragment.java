/*
 * Base for the personal user lists: subclasses supply the request, row model class, uid, row
 * binding and empty-list text, and this class owns paging, the rows and the views. A pull moves
 * page, then loadPage either sends request with callback or undoes that step. onPage merges the
 * parsed page into users, which the inline adapter reads. The inflated view is kept in rootView
 * and reused when the view is created again, so the rows and paging state survive that.
 */
package com.rallerel.blued.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PersonalResponse;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserRowBinder;

/**
 * A page of users with pull-to-refresh and paging (10 per page, page numbers from 1) for the
 * personal screens: following, fans, visitors. Pull down reloads page 1, pull up loads the next
 * page; a tap opens the user's profile.
 */
public abstract class PersonalUserListFragment<T> extends BaseFragment {

	private View rootView;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private LinearLayout noDataLayout;
	/**
	 * This is the adapter's backing list, filled by onPage, and page 1 clears it first.
	 */
	protected final List<T> users = new ArrayList<T>();
	private BaseAdapter adapter;
	/**
	 * This is the last page requested, counted from 1. The pull handlers move it before loadPage,
	 * which may move it back.
	 */
	private int page = 1;
	private final int pageSize = 10;
	/**
	 * False once a page came back shorter than pageSize; page 1 always resets it to true.
	 */
	private boolean hasMore = true;

	/** Sends the request for one page; the answer must go to {@link #callback}. */
	protected abstract void request(ResponseCallback<String> callback, String page, String pageSize);

	protected abstract Class<T> modelClass();

	protected abstract String getUid(T user);

	/** Binds one row through {@link UserRowBinder#bind}. */
	protected abstract void bindRow(View row, T user);

	/** Text of the empty-list notice. */
	protected abstract int emptyTextRes();

	/**
	 * One public final instance is passed by subclasses to their API call. isCache is ignored, so
	 * cached and fresh answers are handled alike.
	 */
	public final ResponseCallback<String> callback = new ResponseCallback<String>() {
		@Override
		public void callback(String response, boolean isCache) {
			onPage(response);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls reuse rootView and detach it from
		// its old parent first, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personal_user_list, null);
			pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.personal_user_pullrefresh);
			listView = pullRefreshList.getRefreshableView();
			listView.setDivider(null);
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			pullRefreshList.setPullLoadEnabled(true);
			pullRefreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onPullDownToRefresh(PullToRefreshListView refreshView) {
					page = 1;
					loadPage();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshListView refreshView) {
					// Incremented before the check. For example, after a 6-row page 2, this makes
					// page 3, and loadPage then sets it back to 2.
					page++;
					loadPage();
				}
			});
			adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return users.size();
				}

				@Override
				public Object getItem(int position) {
					return users.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = UserRowBinder.getRow(getActivity(), convertView, parent);
					bindRow(row, users.get(position));
					return row;
				}
			};
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					// The cast below is unchecked, so this isInstance test is what keeps it sound;
					// null or foreign items are ignored.
					if (item == null || !modelClass().isInstance(item)) {
						return;
					}
					String uid = getUid((T) item);
					// Rows without a uid do not open a profile.
					if (!StringUtils.isEmpty(uid)) {
						Intent intent = new Intent(getActivity(), UserInfoActivity.class);
						intent.putExtra(UserInfoActivity.EXTRA_UID, uid);
						startActivity(intent);
					}
				}
			});
			noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_personal_user);
			((TextView) rootView.findViewById(R.id.tv_nodata_personal_user)).setText(emptyTextRes());
			pullRefreshList.setRefreshing();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Page 1 always goes to the server; a later page only while the last one was full.
	 */
	private void loadPage() {
		if (page == 1) {
			hasMore = true;
		}
		if (hasMore) {
			request(callback, String.valueOf(page), String.valueOf(pageSize));
		} else {
			// This undoes the pull-up increment, so page again names the last loaded page.
			page--;
			ToastUtils.show(R.string.common_nomore_data);
			stopRefreshing();
		}
	}

	private void onPage(String response) {
		stopRefreshing();
		// A null list is treated as failure, while an empty list is a valid final page.
		List<T> loaded = PersonalResponse.getList(response, modelClass());
		if (loaded == null) {
			// A failure keeps the shown rows and steps a later page back. For example, page 4
			// failing returns to 3, so the next pull up asks for 4 again.
			if (page > 1) {
				page--;
			}
			ToastUtils.show(R.string.failed_load);
		} else {
			if (page == 1) {
				users.clear();
			}
			users.addAll(loaded);
			hasMore = loaded.size() >= pageSize;
			adapter.notifyDataSetChanged();
		}
		// This runs on both outcomes, so a failed first load with no rows shows the empty notice.
		if (noDataLayout != null) {
			noDataLayout.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Both indicators are ended because one path serves pull down and pull up.
	 */
	private void stopRefreshing() {
		if (pullRefreshList != null) {
			pullRefreshList.onRefreshComplete();
			pullRefreshList.onLoadMoreComplete();
		}
	}
}
