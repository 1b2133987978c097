package unnamed;

import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;

/** Pulling a live list reloads its first page; reaching its end loads the next. */
public class PullDownListener implements RenrenPullToRefreshListView.OnPullDownListener {
	private final LiveListPage page;

	public PullDownListener(LiveListPage page, Object unused) {
		this.page = page;
	}

	@Override
	public void onRefresh() {
		page.refreshFirstPage();
	}

	@Override
	public void onMore() {
		page.loadNextPage();
	}
}
