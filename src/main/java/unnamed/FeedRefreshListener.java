/*
 * Turns pull gestures on the user's feed list into page changes on MyIngFeedActivity, each
 * followed by a reload; the page number is always changed before reloadFeeds is called.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.MyIngFeedActivity;

/**
 * Pulling the user's feeds down reloads page 1; reaching the end loads the next page.
 */
public class FeedRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final MyIngFeedActivity activity;

	public FeedRefreshListener(MyIngFeedActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		MyIngFeedActivity.setPage(activity, 1);
		MyIngFeedActivity.reloadFeeds(activity);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		// If this page fails, FeedCallback steps the number back, so the next pull asks for the
		// same page again.
		MyIngFeedActivity.setPage(activity, MyIngFeedActivity.getPage(activity) + 1);
		MyIngFeedActivity.reloadFeeds(activity);
	}
}
