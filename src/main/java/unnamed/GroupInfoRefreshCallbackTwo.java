package unnamed;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * refreshGroupInfo: the base info is loaded again after an edit; the answer goes to infoCallback.
 */
public class GroupInfoRefreshCallbackTwo implements BackgroundTask.Listener {

	private final GroupInfoActivity activity;

	public GroupInfoRefreshCallbackTwo(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doInBackground() {
	}

	@Override
	public void onPostExecute() {
		if (!activity.isFinishing() && !StringUtils.isEmpty(activity.groupId)) {
			UserApi.getGroupInfo(activity.infoCallback, activity.groupId, "base");
		}
	}
}
