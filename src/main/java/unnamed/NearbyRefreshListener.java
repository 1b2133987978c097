/*
 * Turns the two list gestures into page requests on the nearby-feeds fragment. The fragment keeps
 * the page number, this listener moves it, and loadData then fetches whatever page is set.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.FeedNearbyFragment;

/**
 * Pulling the nearby feeds down reloads page 1; reaching the end loads the next page.
 */
public class NearbyRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final FeedNearbyFragment fragment;

	public NearbyRefreshListener(FeedNearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		FeedNearbyFragment.setPage(fragment, 1);
		FeedNearbyFragment.loadData(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		// Moves to the next page before loading, so from page 3 a pull-up asks for page 4.
		FeedNearbyFragment.setPage(fragment, FeedNearbyFragment.getPage(fragment) + 1);
		FeedNearbyFragment.loadData(fragment);
	}
}
