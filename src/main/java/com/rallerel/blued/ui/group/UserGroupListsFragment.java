/*
 * Pages one user's group list from UserApi.getMyGroups into a pull-to-refresh list. load() picks
 * the page number and sends the request: a pull-down resets to page 1, and a pull-up moves to the
 * next page while hasMore holds. The shared callback then stops both pull indicators, replaces or
 * appends the rows, and recomputes hasMore and the empty view. page and hasMore are the state load
 * and the callback share. On a failed answer, page steps back so the next pull-up asks for the
 * same page again. refreshListView is nulled in onDestroyView, and the callback returns at once
 * when it is null.
 */
package com.rallerel.blued.ui.group;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import unnamed.ToastUtils;
import unnamed.UserApi;

/**
 * The groups another user created or joined (argument "uid"), paged like the own group list:
 * pull down reloads, pull up loads the next page, a tap opens the group.
 */
public class UserGroupListsFragment extends BaseFragment {
    /**
     * Page size sent with each request. A page shorter than this marks the end: 20 rows keep
     * hasMore, 13 rows clear it.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Shared with the adapter by reference. The callback changes it and then notifies the adapter.
     */
    final List<BluedMyGroupList> groups = new ArrayList<BluedMyGroupList>();
    private PullToRefreshListView refreshListView;
    private GroupListAdapter adapter;
    private View emptyView;
    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    private boolean hasMore = true;

    /**
     * One callback serves both refresh and load-more, and it tells them apart by the page number.
     */
    private final ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void callback(String response, boolean isCache) {
            if (refreshListView == null) {
                return;
            }
            // Both completions are called whichever pull started the load, so any indicator that
            // is showing stops.
            refreshListView.onRefreshComplete();
            refreshListView.onLoadMoreComplete();
            if (!GroupJson.isOk(response)) {
                ToastUtils.showToast(R.string.common_net_error);
                // Undoes the increment made in load. If page 3 fails it goes back to 2, and the
                // next pull-up requests 3 again. A failed first page stays at 1.
                if (page > 1) {
                    page--;
                }
                return;
            }
            List<BluedMyGroupList> loaded = GroupJson.parseList(response, BluedMyGroupList.class);
            // Page 1 replaces the rows, and later pages append to them.
            if (page == 1) {
                groups.clear();
            }
            groups.addAll(loaded);
            // Exactly 20 rows still allows another request, which may come back empty.
            hasMore = loaded.size() >= PAGE_SIZE;
            adapter.notifyDataSetChanged();
            // The empty view shows only when no rows are held at all, not when a later page is
            // empty.
            emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPageName = UserGroupListsFragment.class.getSimpleName();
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
                if (item instanceof BluedMyGroupList && getActivity() != null) {
                    GroupItemClickListener.openGroup(getActivity(), ((BluedMyGroupList) item).getGroups_gid(),
                            UserGroupListsFragment.class.getSimpleName());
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
        // The first load runs as a refresh, so it resets page and hasMore.
        load(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulled before super, so answers that arrive after the view is gone return early in the
        // callback.
        refreshListView = null;
        super.onDestroyView();
    }

    private void load(boolean refresh) {
        if (refresh) {
            page = 1;
            hasMore = true;
        } else if (!hasMore) {
            ToastUtils.showToast(R.string.common_nomore_data);
            // Posted so it runs after the current pull event has been handled. The null check
            // covers a view destroyed in between.
            refreshListView.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshListView != null) {
                        refreshListView.onLoadMoreComplete();
                    }
                }
            });
            return;
        } else {
            page++;
        }
        // Without arguments, uid is null and is passed on as is.
        String uid = getArguments() == null ? null : getArguments().getString("uid");
        UserApi.getMyGroups(callback, uid, String.valueOf(page), String.valueOf(PAGE_SIZE));
    }
}
