package unnamed;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * refreshMembers: the member row is loaded again (after members joined, left or were removed).
 */
public class GroupInfoRefreshCallback implements BackgroundTask.Listener {

	private final GroupInfoActivity activity;

	public GroupInfoRefreshCallback(GroupInfoActivity activity) {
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
