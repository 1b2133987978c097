package unnamed;


import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.MutualPowderActivity;

/**
 * Pulling the mutual-fans list reloads it (the server sends the whole list at once).
 */
public class FriendsRefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final MutualPowderActivity activity;

	public FriendsRefreshListener(MutualPowderActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		MutualPowderActivity.requestFriends(activity);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		MutualPowderActivity.requestFriends(activity);
	}
}
