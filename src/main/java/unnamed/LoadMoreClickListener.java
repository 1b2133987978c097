package unnamed;

import android.view.View;
import android.widget.ListView;

import com.rallerel.blued.customview.PullToRefreshListViewWithFooter;

/**
 * The "load more" button: swaps itself for the loading footer and asks for the next page.
 * showLoadMoreButton puts the button back once the page arrived.
 */
public class LoadMoreClickListener implements View.OnClickListener {
	private final PullToRefreshListViewWithFooter pullView;

	public LoadMoreClickListener(PullToRefreshListViewWithFooter pullView) {
		this.pullView = pullView;
	}

	@Override
	public void onClick(View v) {
		ListView listView = PullToRefreshListViewWithFooter.getInnerListView(pullView);
		listView.removeFooterView(PullToRefreshListViewWithFooter.getButtonFooter(pullView));
		listView.addFooterView(PullToRefreshListViewWithFooter.getLoadingFooter(pullView));
		pullView.loadingMoreShown = true;
		LoadMoreListener listener = PullToRefreshListViewWithFooter.getLoadMoreListener(pullView);
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
