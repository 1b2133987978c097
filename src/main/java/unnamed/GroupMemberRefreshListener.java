package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.activity.GroupMemberListActivity;

/**
 * Pull down loads the member list again. The load is posted, so a refresh started while the
 * screen is still being created runs once the group id is known.
 */
public class GroupMemberRefreshListener implements PullToRefreshListView.OnRefreshListener {

	private final GroupMemberListActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GroupMemberRefreshListener(GroupMemberListActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshListView refreshView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					GroupMemberListActivity.setPage(activity, 1);
					GroupMemberListActivity.loadMembers(activity);
				}
			}
		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshListView refreshView) {
		GroupMemberListActivity.finishRefresh(activity);
	}
}
