package unnamed;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.fragment.MsgFragment;

/** Pulling the conversation list down reloads it from the chat store; there is no "more". */
public class MsgRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final MsgFragment fragment;

	public MsgRefreshListener(MsgFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		fragment.loadChatFriends(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		MsgFragment.stopRefreshing(fragment);
	}
}
