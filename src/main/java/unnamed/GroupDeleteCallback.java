/*
 * Handles the answer to the creator dismissing a group. On success it toasts, clears the member
 * flag and finishes with RESULT_FIRST_USER. On failure it toasts the server's message or a generic
 * text.
 */
package unnamed;

import android.app.Activity;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Answer of dismissing the group by its creator: the screen closes once the server agrees.
 */
public class GroupDeleteCallback extends ResponseCallback<String> {

	private final GroupInfoActivity activity;

	public GroupDeleteCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (GroupJson.isOk(response)) {
			ToastUtils.showToast(R.string.group_dismiss_success);
			GroupInfoActivity.setMember(activity, false);
			// RESULT_FIRST_USER is a code distinct from RESULT_OK and RESULT_CANCELED, so the
			// caller can tell the group was dismissed.
			activity.setResult(Activity.RESULT_FIRST_USER);
			activity.finish();
		} else {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.group_operate_failed);
			} else {
				ToastUtils.show(msg);
			}
		}
	}
}
