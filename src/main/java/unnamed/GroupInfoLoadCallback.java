package unnamed;

import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;

/**
 * First step of the group info screen: the body of the group's last answer in this process is
 * parsed off the main thread and shown at once, before the fresh answer arrives.
 */
public class GroupInfoLoadCallback implements BackgroundTask.Listener {

	private final GroupInfoActivity activity;
	private BluedCreatedGroupInfo cached;

	public GroupInfoLoadCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doInBackground() {
		String body;
		synchronized (GroupInfoInitCallback.lastBodies) {
			body = GroupInfoInitCallback.lastBodies.get(activity.groupId);
		}
		if (body != null) {
			cached = GroupJson.parseObject(body, BluedCreatedGroupInfo.class);
		}
	}

	@Override
	public void onPostExecute() {
		// A fresh answer that came first wins.
		if (cached != null && GroupInfoActivity.getGroupInfoList(activity).isEmpty()) {
			GroupInfoInitCallback.show(activity, cached);
		}
	}
}
