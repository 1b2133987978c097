package unnamed;

import android.content.Intent;
import android.widget.EditText;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.activity.GroupNameActivity;
import com.rallerel.blued.activity.GroupProfileActivity;

/**
 * Answer of the group name check in the creation steps. A free name goes on to the profile step.
 * The steps carry their values in GroupLocationActivity's static keys: the name key takes the
 * category value, and the name is put under it, so the profile step joins them as "type,name".
 */
public class GroupNameCheckCallback extends ResponseCallback<String> {

	private final GroupNameActivity activity;

	public GroupNameCheckCallback(GroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (!GroupJson.isOk(response)) {
			String msg = GroupJson.message(response);
			if (StringUtils.isEmpty(msg)) {
				ToastUtils.showToast(R.string.common_net_error);
			} else {
				ToastUtils.showToast(msg);
			}
			return;
		}
		String name = ((EditText) activity.findViewById(R.id.et_group_name)).getText().toString();
		GroupLocationActivity.groupNameKey = GroupLocationActivity.groupTypeKey;
		Intent intent = new Intent(activity, GroupProfileActivity.class);
		intent.putExtra(GroupLocationActivity.groupNameKey, name);
		activity.startActivity(intent);
	}
}
