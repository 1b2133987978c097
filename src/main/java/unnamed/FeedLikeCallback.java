package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Answer to a like given from the user page's feed list. The row already shows the like; a
 * failure reloads the feeds so the counts are right again.
 */
public class FeedLikeCallback extends ResponseCallback<String> {
	private final UserInfoActivity activity;

	public FeedLikeCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.failed_load);
			UserInfoActivity.setPage(activity, 1);
			UserInfoActivity.loadFeedsStatic(activity);
		}
	}
}
