package unnamed;


import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Pulling the user page down reloads the profile (which then reloads album and feeds); pulling up
 * asks for more feeds.
 */
public class RefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final UserInfoActivity activity;

	public RefreshListener(UserInfoActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		UserInfoActivity.setPage(activity, 1);
		UserApi.getUserInfo(activity.profileCallback, activity.userId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		UserInfoActivity.setPage(activity, UserInfoActivity.getPage(activity) + 1);
		UserInfoActivity.loadFeedsStatic(activity);
	}
}
