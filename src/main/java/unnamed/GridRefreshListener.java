/*
 * Drives paging of the map-search grid: each pull direction first sets the activity's page number
 * and then calls loadData.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.activity.FindMapSearchResultActivity;

/**
 * Pulling the map-search grid down reloads page 1; reaching its end loads the next page.
 */
public class GridRefreshListener implements PullToRefreshGridView.OnRefreshListener {
	private final FindMapSearchResultActivity activity;

	public GridRefreshListener(FindMapSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshGridView refreshView) {
		// The page must be set before loadData so the request uses it; pulling down always
		// restarts at page 1.
		FindMapSearchResultActivity.setPage(activity, 1);
		activity.loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshGridView refreshView) {
		// The page advances by one before each load; for example, from page 3 the next request
		// uses page 4.
		FindMapSearchResultActivity.setPage(activity, FindMapSearchResultActivity.getPage(activity) + 1);
		activity.loadData();
	}
}
