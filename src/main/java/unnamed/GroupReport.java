/*
 * Reports the group whose id is held on GroupInfoActivity, sending the given reason. The outcome
 * is toasted as a success text, the server's message, or a generic failure text when that message
 * is empty. Without a group id, no request is made.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Sends a report of the shown group with the chosen reason.
 */
public class GroupReport {

	public static void report(GroupInfoActivity activity, String reason) {
		if (StringUtils.isEmpty(activity.groupId)) {
			return;
		}
		UserApi.reportGroup(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				if (GroupJson.isOk(response)) {
					ToastUtils.showToast(R.string.group_report_success);
				} else {
					String msg = GroupJson.message(response);
					if (StringUtils.isEmpty(msg)) {
						ToastUtils.showToast(R.string.group_operate_failed);
					} else {
						ToastUtils.show(msg);
					}
				}
			}
		}, activity.groupId, reason);
	}
}
