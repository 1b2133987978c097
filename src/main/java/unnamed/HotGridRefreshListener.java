package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshGridView;
import com.rallerel.blued.fragment.FindHotFragment;

/**
 * Pulling the grid down reloads page 1; reaching its end loads the next page.
 */
public class HotGridRefreshListener implements PullToRefreshGridView.OnRefreshListener {
	private final FindHotFragment fragment;

	public HotGridRefreshListener(FindHotFragment fragment) {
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
