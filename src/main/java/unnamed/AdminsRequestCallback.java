/*
 * Closes the loading dialog if one was shown, decides success from the JSON code field, and then
 * either returns the result or shows a network-error toast.
 */
package unnamed;

import com.google.gson.JsonParser;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupAdminAddFragment;

/** The answer to making the picked members admins: on success the picker closes with the picked count. */
public class AdminsRequestCallback extends RequestCallback<String> {
	private final GroupAdminAddFragment fragment;
	private final boolean showLoading;

	public AdminsRequestCallback(GroupAdminAddFragment fragment, boolean showLoading) {
		this.fragment = fragment;
		this.showLoading = showLoading;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (showLoading) DialogUtils.dismissDialog(fragment.loadingDialog);
		boolean ok;
		// A null, non-JSON or code-less answer throws here and counts as failure, just like any
		// code other than 200.
		try {
			ok = JsonParser.parseString(response).getAsJsonObject().get("code").getAsInt() == 200;
		} catch (RuntimeException e) {
			ok = false;
		}
		// A detached fragment has no activity to return to, so even a success then ends in the
		// error toast.
		if (ok && fragment.getActivity() != null) {
			GroupAdminAddFragment.returnResult(fragment);
		} else {
			ToastUtils.showToast(R.string.common_net_error);
		}
	}
}
