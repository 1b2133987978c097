package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.GIFrVisitFragment;

/**
 * Pull down reloads the first page of visitors; pull up asks for the next page.
 */
public class VisitRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GIFrVisitFragment fragment;

	public VisitRefreshListener(GIFrVisitFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		GIFrVisitFragment.setPage(fragment, 1);
		GIFrVisitFragment.loadData(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		GIFrVisitFragment.setPage(fragment, GIFrVisitFragment.getPage(fragment) + 1);
		GIFrVisitFragment.loadData(fragment);
	}
}
