package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Pulling a feed's details down reloads the post and its first comments; reaching the end loads
 * the next page of comments.
 */
public class FeedDetailsRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final DynamicDetailsActivity activity;

	public FeedDetailsRefreshListener(DynamicDetailsActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		DynamicDetailsActivity.loadPage(activity, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		DynamicDetailsActivity.setPageIndex(activity, DynamicDetailsActivity.getPageIndex(activity) + 1);
		DynamicDetailsActivity.loadPage(activity, false);
	}
}
