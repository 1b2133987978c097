/*
 * Handles the server answer to a group-creation request from GroupLocationFragment. Gson turns the
 * response into an entity with code, message and a list of created groups. A code of 200 with a
 * non-empty list replaces the fragment's createdGroupInfos and then calls createGroup. Any other
 * answer shows the message when there is one.
 */
package unnamed;

import com.bramevo.android.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedCreatedGroupInfo;
import com.rallerel.blued.ui.group.GroupLocationFragment;

/**
 * The answer to creating a group from GroupLocationFragment: on success the new group is kept and
 * its chat opened (GroupLocationFragment.createGroup); otherwise the server's message is shown.
 */
public class GroupLocationCallback extends RequestCallback<String> {
	private final GroupLocationFragment fragment;
	private final boolean showLoading;

	public GroupLocationCallback(GroupLocationFragment fragment, boolean showLoading) {
		this.fragment = fragment;
		this.showLoading = showLoading;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// Closes the dialog only when this request showed one.
		if (showLoading) DialogUtils.dismissDialog(fragment.loadingDialog);
		// A null answer, or a fragment no longer attached to an activity, ends with the
		// network-error toast.
		if (response == null || fragment.getActivity() == null) {
			ToastUtils.showToast(R.string.common_net_error);
			return;
		}
		try {
			BluedEntityA<BluedCreatedGroupInfo> entity = new Gson().fromJson(response,
					new TypeToken<BluedEntityA<BluedCreatedGroupInfo>>() {
					}.getType());
			// Success needs code 200 and at least one group. A 200 with no data and no message
			// shows nothing.
			if (entity.code == 200 && entity.data != null && entity.data.size() > 0) {
				ToastUtils.showToast(R.string.group_create_successful);
				fragment.createdGroupInfos.clear();
				fragment.createdGroupInfos.addAll(entity.data);
				fragment.createGroup();
			} else if (entity.message != null) {
				ToastUtils.showToast(entity.message);
			}
		} catch (RuntimeException e) {
			// Malformed JSON ends here.
			ToastUtils.showToast(R.string.common_net_error);
		}
	}
}
