/*
 * Handles the answer to removing members from GroupMemberListActivity. On success it clears
 * selectedUids and reloads page 1 through loadMembers, whose answer then resets checkStates. On
 * failure it shows the server message or a generic failure text.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupMemberListActivity;

/**
 * Answer of removing the picked members: the picks are cleared and the list is loaded again.
 */
public class GroupMemberRemoveCallback extends ResponseCallback<String> {

	private final GroupMemberListActivity activity;

	public GroupMemberRemoveCallback(GroupMemberListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (GroupJson.isOk(response)) {
			ToastUtils.showToast(R.string.group_members_removed);
			activity.selectedUids.clear();
			// Page 1 makes the reload replace the list rather than add to it.
			GroupMemberListActivity.setPage(activity, 1);
			GroupMemberListActivity.loadMembers(activity);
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
