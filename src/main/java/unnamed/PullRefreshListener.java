package unnamed;

/**
 * Listener of XListView: a pull on the header asks for a refresh, the footer for the next page.
 */
public interface PullRefreshListener {
	void onRefresh();

	void onLoadMore();
}
