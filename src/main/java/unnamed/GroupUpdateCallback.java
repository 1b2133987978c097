package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Answer of an edit of the group's name, intro, location or category. Either way the info is
 * loaded again, so the screen shows what the server holds.
 */
public class GroupUpdateCallback extends ResponseCallback<String> {

	private final GroupInfoActivity activity;

	public GroupUpdateCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (GroupJson.isOk(response)) {
			ToastUtils.showToast(R.string.group_modify_success);
		} else {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.group_modify_failed);
			} else {
				ToastUtils.show(msg);
			}
		}
		if (!activity.isFinishing()) {
			activity.refreshGroupInfo();
		}
	}
}
