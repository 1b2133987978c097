/*
 * Drives blacklist paging through the activity's shared page index and has-more flag. Pull down
 * resets both before requesting; pull up requests with whatever index the last page left.
 */
package unnamed;


import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.BlackListActivity;

/**
 * Pull down reloads the blacklist from page 0; pull up loads the next page.
 */
public class BlackListRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final BlackListActivity activity;

	public BlackListRefreshListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		// Both are reset so the request starts from the first page, wherever earlier paging
		// stopped.
		BlackListActivity.setPageIndex(activity, 0);
		BlackListActivity.setHasMore(activity, true);
		BlackListActivity.requestBlackList(activity);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		BlackListActivity.requestBlackList(activity);
	}
}
