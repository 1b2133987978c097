package unnamed;

/**
 * The "load more" listener under the name GroupMainInActivity implements; it is the same contract
 * as LoadMoreListener, so PullToRefreshListViewWithFooter accepts it.
 */
public interface OnLoadMoreListener extends LoadMoreListener {
}
