package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Answer to the follow request sent from the user page: on success the user is followed.
 */
public class UnfollowCallback extends FollowCallback {

	public UnfollowCallback(UserInfoActivity activity) {
		super(activity);
	}

	@Override
	protected int stateAfterSuccess(String response) {
		ToastUtils.show(R.string.follow_success);
		return 1;
	}
}
