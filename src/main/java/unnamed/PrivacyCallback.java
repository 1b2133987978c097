/*
 * Handles the answer of a privacy save: it closes the loading dialog, then toasts by the
 * response's code.
 */
package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;

import org.json.JSONObject;

/** Result of saving the privacy choices: saved, or the server's message. */
public class PrivacyCallback extends RequestCallback<String> {
	private final SettingFragment fragment;
	private final boolean showResult;

	public PrivacyCallback(SettingFragment fragment, boolean showResult) {
		this.fragment = fragment;
		this.showResult = showResult;
	}

	@Override
	public void callback(String response, boolean isCache) {
		// The dialog is closed first, whatever the outcome.
		DialogUtils.dismissDialog(SettingFragment.getLoadingDialog(fragment));
		int code = 0;
		String message = "";
		try {
			JSONObject root = new JSONObject(response);
			code = root.optInt("code");
			message = root.optString("message", "");
		} catch (Exception e) {
			// A response that does not parse counts as code 0 and falls through to the message or
			// network-error toast.
			code = 0;
		}
		if (code == 200) {
			// With showResult false, a successful save stays silent.
			if (showResult) {
				ToastUtils.showToast(R.string.common_saved);
			}
		} else if (StringUtils.isEmpty(message)) {
			ToastUtils.showToast(R.string.common_net_error);
		} else {
			ToastUtils.show(message);
		}
	}
}
