package unnamed;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Asks for the group's members when the group info screen opens; the answer goes to the
 * activity's membersCallback.
 */
public class GroupInfoMembersCallback implements BackgroundTask.Listener {

	private final GroupInfoActivity activity;

	public GroupInfoMembersCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doInBackground() {
	}

	@Override
	public void onPostExecute() {
		if (!activity.isFinishing() && !StringUtils.isEmpty(activity.groupId)) {
			UserApi.getGroupMembers(activity.membersCallback, activity.groupId);
		}
	}
}
