/*
 * Sets the fragment's page number, then starts the load. ConcernRequestCallback reads that number
 * to replace or append, and on failure steps it back.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.GIFrConcernFragment;

/**
 * Pull down reloads the first page of follows; pull up asks for the next page.
 */
public class ConcernRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GIFrConcernFragment fragment;

	public ConcernRefreshListener(GIFrConcernFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		GIFrConcernFragment.setPage(fragment, 1);
		GIFrConcernFragment.loadNextPage(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		// The page is raised before the load, e.g. from 2 to 3; a failed answer returns it to 2.
		GIFrConcernFragment.setPage(fragment, GIFrConcernFragment.getPage(fragment) + 1);
		GIFrConcernFragment.loadNextPage(fragment);
	}
}
