/*
 * Handles the answer to joining a group by invitation. Success marks the user a member, flags the
 * shown group info as joined and opens the chat. Failure toasts the server's message, or a generic
 * failure text when there is none.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Answer of joining by an invitation: on success the user is a member and the chat opens.
 */
public class GroupChatCallback extends ResponseCallback<String> {

	private final GroupInfoActivity activity;

	public GroupChatCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (GroupJson.isOk(response)) {
			GroupInfoActivity.setMember(activity, true);
			// The chat opens only when group info is loaded, because the joined flag is written on
			// its first entry.
			if (!GroupInfoActivity.getGroupInfoList(activity).isEmpty()) {
				GroupInfoActivity.getGroupInfoList(activity).get(0).setGroups_in_members("1");
				GroupInfoActivity.startChatFor(activity);
			}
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
