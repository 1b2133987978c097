/*
 * Sets the likers page index before each load; PraiseListCallback reads it to decide between
 * replace and append.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.activity.PraiseListActivity;

/**
 * Pulling the likers grid down reloads page 1; reaching its end loads the next page.
 */
public class PraiseRefreshListener implements PullToRefreshGridView.OnRefreshListener {
	private final PraiseListActivity activity;

	public PraiseRefreshListener(PraiseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshGridView refreshView) {
		// Page 1 makes the callback clear the grid before adding.
		PraiseListActivity.setPageIndex(activity, 1);
		activity.loadPraiseList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshGridView refreshView) {
		// The index is advanced before the request; a failed answer steps it back.
		PraiseListActivity.setPageIndex(activity, PraiseListActivity.getPageIndex(activity) + 1);
		activity.loadPraiseList();
	}
}
