package unnamed;

/**
 * Asked for the next page by PullToRefreshListViewWithFooter's "load more" button.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
