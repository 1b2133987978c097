package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * Answer to adding the shown user to the blacklist or taking him off it: the page's black state
 * flips (a blacklisted user is no longer followed). As a menu listener it passes the chosen item
 * on to MoreMenuCallback.
 */
public class BlackListCallback extends ResponseCallback<String> implements DialogInterface.OnClickListener {
	private final UserInfoActivity activity;

	public BlackListCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new MoreMenuCallback(activity).onClick(dialog, which);
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (!PersonalResponse.isOk(response)) {
			ToastUtils.show(R.string.failed_load);
			return;
		}
		boolean blocked = !"1".equals(UserInfoActivity.getBlackState(activity));
		BluedLoginResult result = PersonalResponse.getFirst(response, BluedLoginResult.class);
		if (result != null && !StringUtils.isEmpty(result.getRelationship())) {
			blocked = "4".equals(result.getRelationship());
		}
		UserInfoActivity.setBlackState(activity, blocked ? "1" : "0");
		if (blocked) {
			FollowCallback.showFollowState(activity, 0);
		}
		ToastUtils.show(blocked ? R.string.add_black_success : R.string.remove_black_success);
	}
}
