package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.fragment.FindTimeFragment;

/**
 * Pulling the grid down reloads page 1; reaching its end loads the next page.
 */
public class TimeGridRefreshListener implements PullToRefreshGridView.OnRefreshListener {
	private final FindTimeFragment fragment;

	public TimeGridRefreshListener(FindTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshGridView refreshView) {
		fragment.onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshGridView refreshView) {
		fragment.onLoadMore();
	}
}
