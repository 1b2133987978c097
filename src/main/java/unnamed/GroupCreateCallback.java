/*
 * Handles the group-creation answer. It closes the loading dialog and treats an unparsable body or
 * an empty groups_gid as failure. On success it pushes the new group's avatar, name and member
 * count into the conversation cache. It then opens GroupInfoActivity for the new id and finishes
 * the location step with RESULT_OK.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.model.BluedCreatedGroupInfo;

/**
 * Answer of creating a group: the new group's id comes back as groups_gid and its info screen
 * opens in place of the last creation step.
 */
public class GroupCreateCallback extends ResponseCallback<String> {

	private final GroupLocationActivity activity;

	public GroupCreateCallback(GroupLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog dialog = GroupLocationActivity.getLoadingDialog(activity);
		// The dialog is closed before either branch, so it never stays over a toast or the next
		// screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		BluedCreatedGroupInfo created = GroupJson.parseObject(response, BluedCreatedGroupInfo.class);
		// A body that parses but carries no id also counts as failure.
		if (created == null || StringUtils.isEmpty(created.getGroups_gid())) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.group_create_failed);
			} else {
				ToastUtils.show(msg);
			}
			return;
		}
		ToastUtils.showToast(R.string.group_create_success);
		GroupCacheManager.getInstance().updateGroup(created.getGroups_gid(), created.getGroups_avatar(),
				created.getGroups_name(), created.getGroups_members_count());
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, created.getGroups_gid());
		// The creation step's tag goes along as the page the info screen came from.
		intent.putExtra(GroupInfoActivity.FROM_PAGE_EXTRA, GroupLocationActivity.getTag(activity));
		activity.startActivity(intent);
		// The result is set before finish so that it is delivered to the activity that started
		// this step.
		activity.setResult(android.app.Activity.RESULT_OK);
		activity.finish();
	}
}
