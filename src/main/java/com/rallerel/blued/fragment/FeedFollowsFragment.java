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
import java.util.Calendar;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FeedHttpUtils;
import unnamed.ListEnvelope;
import unnamed.MyFeedListAdapter;
import unnamed.RequestCallback;

/**
 * 关注的人的动态: the newest posts of the users the session user follows.
 */
public class FeedFollowsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * The feed type of the followed users' posts, and how many of the newest are shown.
	 */
	private static final String FEED_TYPE = "follow";
	private static final String PAGE_SIZE = "50";

	public static String pageName = "";

	private View rootView;
	private ListView listView;
	private TextView emptyView;
	private MyFeedListAdapter adapter;
	private final List<BluedIngSelfFeed> feeds = new ArrayList<BluedIngSelfFeed>();
	/**
	 * Counts the loads, so answers of an older load are dropped.
	 */
	private int loadId = 0;
	/**
	 * Raw zone offset in seconds as a binary string, as the other feed pages send it.
	 */
	private final String timeZoneOffset = Integer.toBinaryString(Calendar.getInstance().getTimeZone()
			.getRawOffset() / 1000);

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
	 * Asks for the newest posts of the followed users.
	 */
	public final void loadFeeds() {
		emptyView.setText(R.string.common_loading);
		emptyView.setVisibility(View.VISIBLE);
		FeedHttpUtils.requestFeeds(new FollowsFeedCallback(++loadId), AppUtils.getUid(), FEED_TYPE, "1",
				PAGE_SIZE, timeZoneOffset, AppUtils.getLatitude(), AppUtils.getLongitude(), "");
	}

	private class FollowsFeedCallback extends RequestCallback<String> {
		private final int id;

		FollowsFeedCallback(int id) {
			this.id = id;
		}

		@Override
		public void callback(String response, boolean isCache) {
			// An answer to an older load is dropped.
			if (id != loadId) {
				return;
			}
			ListEnvelope<BluedIngSelfFeed> result = ListEnvelope.parse(response, BluedIngSelfFeed.class);
			if (result == null || !result.isOk()) {
				showFeeds(new ArrayList<BluedIngSelfFeed>(), R.string.common_net_error);
				return;
			}
			showFeeds(result.getData(), R.string.feed_follows_empty);
		}
	}

	private void showFeeds(List<BluedIngSelfFeed> result, int emptyText) {
		feeds.clear();
		feeds.addAll(result);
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
