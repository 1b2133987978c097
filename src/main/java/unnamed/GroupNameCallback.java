package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.activity.GroupProfileActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.model.BluedMyGroupProfile;
import com.rallerel.blued.ui.group.GroupNameFragment;

/**
 * Answer of the group avatar upload. The new avatar address comes back as groups_avatar; it is put
 * on the screen, into the group cache and into the profile copy.
 * Made with a GroupNameFragment it answers that page's name check instead: a free name goes on to
 * the profile step of the group creation (GroupProfileActivity), as GroupNameCheckCallback does.
 */
public class GroupNameCallback extends RequestCallback<String> {

	private final GroupInfoActivity activity;
	private final GroupNameFragment fragment;

	public GroupNameCallback(GroupInfoActivity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public GroupNameCallback(GroupNameFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (fragment != null) {
			nameChecked(response);
			return;
		}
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

	private void nameChecked(String response) {
		View view = fragment.getView();
		if (view == null || fragment.getActivity() == null) {
			return;
		}
		if (!GroupJson.isOk(response)) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.common_net_error);
			} else {
				ToastUtils.showToast(msg);
			}
			return;
		}
		String name = ((EditText) view.findViewById(R.id.et_content)).getText().toString();
		GroupLocationActivity.groupNameKey = GroupLocationActivity.groupTypeKey;
		Intent intent = new Intent(fragment.getActivity(), GroupProfileActivity.class);
		intent.putExtra(GroupLocationActivity.groupNameKey, name);
		fragment.startActivity(intent);
	}
}
