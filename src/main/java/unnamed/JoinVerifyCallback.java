package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupJoinVerifyActivity;

/**
 * Answer of a request to join a group. The screen has usually closed already, so only a toast
 * tells the outcome.
 */
public class JoinVerifyCallback extends ResponseCallback<String> {

	private final GroupJoinVerifyActivity activity;

	public JoinVerifyCallback(GroupJoinVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (GroupJson.isOk(response)) {
			ToastUtils.showToast(R.string.group_join_request_sent);
		} else {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.group_join_failed);
			} else {
				ToastUtils.show(msg);
			}
		}
	}
}
