package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * Follow state of the shown user. This one takes the relationship the server sends back; the two
 * subclasses know the state their request leads to (followed, not followed).
 */
public class FollowCallback extends ResponseCallback<String> {
	protected final UserInfoActivity activity;

	public FollowCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.failed_load);
			return;
		}
		int state = stateAfterSuccess(response);
		showFollowState(activity, state);
		BluedLoginResult user = UserInfoActivity.getUserInfo(activity);
		if (user != null) {
			user.setRelationship(state == 1 ? "1" : "0");
		}
	}

	/**
	 * 1 when the session user follows the shown user after the request, else 0.
	 */
	protected int stateAfterSuccess(String response) {
		BluedLoginResult result = PersonalResponse.getFirst(response, BluedLoginResult.class);
		return result != null && isFollowing(result.getRelationship()) ? 1 : 0;
	}

	/**
	 * Relationship "1" (following) and "3" (both follow each other) count as followed.
	 */
	public static boolean isFollowing(String relationship) {
		return "1".equals(relationship) || "3".equals(relationship);
	}

	public static void showFollowState(UserInfoActivity activity, int state) {
		UserInfoActivity.setFollowState(activity, state);
		UserInfoActivity.getFollowButtonText(activity).setText(state == 1 ? R.string.cancel_follow : R.string.add_follow);
	}
}
