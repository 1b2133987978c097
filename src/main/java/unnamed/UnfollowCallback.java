package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Answer to the follow request sent from the user page: on success the user is followed.
 */
public class UnfollowCallback extends FollowCallback {

	private com.rallerel.blued.ui.live.fragment.LiveFollowListFragment livePage;
	private int position;

	public UnfollowCallback(UserInfoActivity activity) {
		super(activity);
	}

	/** The unfollow from the live follow list: the host's live leaves the list once it is done. */
	public UnfollowCallback(com.rallerel.blued.ui.live.fragment.LiveFollowListFragment page, boolean unused, int position) {
		super((UserInfoActivity) null);
		this.livePage = page;
		this.position = position;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (livePage == null) {
			super.callback(response, isCache);
			return;
		}
		try {
			if (new com.google.gson.JsonParser().parse(response).getAsJsonObject().get("code").getAsInt() == 200) {
				livePage.removeLive(position);
				return;
			}
		} catch (RuntimeException e) {
			// no answer
		}
		ToastUtils.show(R.string.common_net_error);
	}

	@Override
	protected int stateAfterSuccess(String response) {
		ToastUtils.show(R.string.follow_success);
		return 1;
	}
}
