package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedMyGroupProfile;

/**
 * Answer of the group avatar upload. The new avatar address comes back as groups_avatar; it is put
 * on the screen, into the group cache and into the profile copy.
 */
public class GroupNameCallback extends ResponseCallback<String> {

	private final GroupInfoActivity activity;

	public GroupNameCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (!GroupJson.isOk(response)) {
			ToastUtils.showToast(R.string.group_avatar_upload_failed);
			return;
		}
		ToastUtils.showToast(R.string.group_avatar_upload_success);
		BluedCreatedGroupInfo uploaded = GroupJson.parseObject(response, BluedCreatedGroupInfo.class);
		String avatar = uploaded == null ? null : uploaded.getGroups_avatar();
		if (!StringUtils.isEmpty(avatar) && !GroupInfoActivity.getGroupInfoList(activity).isEmpty()) {
			BluedCreatedGroupInfo info = GroupInfoActivity.getGroupInfoList(activity).get(0);
			info.setGroups_avatar(avatar);
			BluedMyGroupProfile profile = GroupInfoActivity.getMyGroupProfile(activity);
			if (profile != null) {
				profile.setAvatar(avatar);
			}
			GroupInfoActivity.getCacheManager(activity).updateGroup(info.getGroups_gid(), avatar,
					info.getGroups_name(), info.getGroups_members_count());
		}
		activity.refreshGroupProfile();
	}
}
