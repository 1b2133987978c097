/*
 * Drives the paging of GroupSearchActivity from its pull-to-refresh list. Each direction first
 * sets the activity's page number and then calls loadGroups.
 */
package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.GroupSearchActivity;

/**
 * Pull down searches again from page 1, pull up asks for the next page of results.
 */
public class GroupSearchRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GroupSearchActivity activity;

	public GroupSearchRefreshListener(GroupSearchActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		GroupSearchActivity.setPageNo(activity, 1);
		GroupSearchActivity.loadGroups(activity);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		// The page number is raised before the request. GroupSearchCallback lowers it again when
		// that page fails, so the next pull-up asks for the same page.
		GroupSearchActivity.setPageNo(activity, GroupSearchActivity.getPageNo(activity) + 1);
		GroupSearchActivity.loadGroups(activity);
	}
}
