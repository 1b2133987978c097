/*
 * Sets the fragment's page number before each load. The feed callback later reads that number to
 * replace or append, and steps it back if the load fails.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.FeedMyDynamicFragment;

/**
 * Pulling the own posts down reloads page 1; reaching the end loads the next page.
 */
public class MyDynamicRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final FeedMyDynamicFragment fragment;

	public MyDynamicRefreshListener(FeedMyDynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		FeedMyDynamicFragment.setPage(fragment, 1);
		FeedMyDynamicFragment.loadData(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		// The next page is the current page plus one, e.g. 2 after page 1. loadData reads the page
		// from the fragment, so setPage has to come first.
		FeedMyDynamicFragment.setPage(fragment, FeedMyDynamicFragment.getPage(fragment) + 1);
		FeedMyDynamicFragment.loadData(fragment);
	}
}
