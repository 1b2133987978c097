package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Answer to the unfollow request sent from the user page: on success the user is no longer
 * followed.
 */
public class FollowStateCallback extends FollowCallback {

	public FollowStateCallback(UserInfoActivity activity) {
		super(activity);
	}

	@Override
	protected int stateAfterSuccess(String response) {
		ToastUtils.show(R.string.unfollow_success);
		return 0;
	}
}
