package com.rallerel.blued.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedIngSelfFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ListEnvelope;
import unnamed.MyFeedListAdapter;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserApi;

/**
 * 关注的人的动态: the posts of every user the session user follows, newest first.
 */
public class FeedFollowsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * At most this many followed users are asked for their posts.
	 */
	private static final String MAX_FOLLOWS = "100";

	public static String pageName = "";

	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private MyFeedListAdapter adapter;
	private final List<BluedIngSelfFeed> feeds = new ArrayList<BluedIngSelfFeed>();
	private final List<BluedIngSelfFeed> collected = new ArrayList<BluedIngSelfFeed>();
	/**
	 * Counts the loads, so answers of an older load are dropped.
	 */
	private int loadId = 0;
	private int pendingRequests = 0;

	/**
	 * Only the uid of each followed user is needed here.
	 */
	private static class FollowedUser {
		String uid;
	}

	@Override
	public void onResume() {
		super.currentPageName = pageName;
		super.onResume();
	}

	@Override
	public void onPause() {
		super.currentPageName = pageName;
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_feed_follows, null);
			listView = (ListView) rootView.findViewById(R.id.lv_feed_follows);
			emptyView = (TextView) rootView.findViewById(R.id.tv_feed_follows_empty);
			adapter = new MyFeedListAdapter(getActivity(), feeds, AppUtils.getScreenWidth(getActivity()));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			loadFeeds();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Asks for the followed users, then for each one's posts; the list is shown once all answered.
	 */
	public final void loadFeeds() {
		final int id = ++loadId;
		emptyView.setText(R.string.common_loading);
		emptyView.setVisibility(View.VISIBLE);
		UserApi.getFollowList(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				if (id != loadId) {
					return;
				}
				ListEnvelope<FollowedUser> result = ListEnvelope.parse(response, FollowedUser.class);
				if (result == null || !result.isOk()) {
					showFeeds(new ArrayList<BluedIngSelfFeed>(), R.string.common_net_error);
					return;
				}
				collected.clear();
				pendingRequests = 0;
				for (FollowedUser user : result.getData()) {
					if (!StringUtils.isEmpty(user.uid)) {
						pendingRequests++;
						UserApi.getFeeds(new FeedsCallback(id), user.uid);
					}
				}
				if (pendingRequests == 0) {
					showFeeds(collected, R.string.feed_follows_empty);
				}
			}
		}, AppUtils.getUid(), "1", MAX_FOLLOWS);
	}

	private class FeedsCallback extends ResponseCallback<String> {
		private final int id;

		FeedsCallback(int id) {
			this.id = id;
		}

		@Override
		public void callback(String response, boolean isCache) {
			if (id != loadId) {
				return;
			}
			ListEnvelope<BluedIngSelfFeed> result = ListEnvelope.parse(response, BluedIngSelfFeed.class);
			if (result != null && result.isOk()) {
				collected.addAll(result.getData());
			}
			pendingRequests--;
			if (pendingRequests == 0) {
				Collections.sort(collected, new Comparator<BluedIngSelfFeed>() {
					@Override
					public int compare(BluedIngSelfFeed a, BluedIngSelfFeed b) {
						return Long.compare(timeOf(b), timeOf(a));
					}
				});
				showFeeds(collected, R.string.feed_follows_empty);
			}
		}
	}

	private static long timeOf(BluedIngSelfFeed feed) {
		try {
			return Long.parseLong(feed.getFeed_timestamp());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showFeeds(List<BluedIngSelfFeed> result, int emptyText) {
		List<BluedIngSelfFeed> copy = new ArrayList<BluedIngSelfFeed>(result);
		feeds.clear();
		feeds.addAll(copy);
		adapter.notifyDataSetChanged();
		emptyView.setText(emptyText);
		emptyView.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedIngSelfFeed) {
			AppUtils.openUserInfo(getActivity(), ((BluedIngSelfFeed) item).getFeed_uid());
		}
	}

	/**
	 * A published post or a changed follow list (RESULT_OK) reloads the page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && rootView != null) {
			loadFeeds();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
