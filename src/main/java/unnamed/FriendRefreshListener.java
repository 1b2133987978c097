package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.GIFrFriendFragment;

/**
 * Pull down reloads the friends; pull up asks for more, which the fragment refuses once all came.
 */
public class FriendRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GIFrFriendFragment fragment;

	public FriendRefreshListener(GIFrFriendFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		GIFrFriendFragment.setPage(fragment, 1);
		GIFrFriendFragment.loadData(fragment);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		GIFrFriendFragment.setPage(fragment, GIFrFriendFragment.getPage(fragment) + 1);
		GIFrFriendFragment.loadData(fragment);
	}
}
