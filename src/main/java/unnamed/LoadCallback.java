package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONObject;

/**
 * The account page's user data (GET /users/{uid}/account): laid over the session's user, then the
 * page redraws its counts and verification. A failure shows the server's message, or the network
 * error when there is none, if showError.
 */
public class LoadCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showError;

	public LoadCallback(SystemSettingFragment fragment, boolean showError) {
		this.fragment = fragment;
		this.showError = showError;
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null) {
			if (showError) {
				showFailure(response);
			}
			return;
		}
		UserSession.mergeLoginResult(data);
		if (fragment.getView() != null) {
			fragment.refreshUserInfo();
			fragment.updateVerifyStatus();
		}
	}

	/** The server's message of a refused request, or the network error when it sent none. */
	public static void showFailure(String response) {
		String message = "";
		try {
			message = new JSONObject(response).optString("message", "");
		} catch (Exception e) {
			message = "";
		}
		if (StringUtils.isEmpty(message)) {
			ToastUtils.showToast(R.string.common_net_error);
		} else {
			ToastUtils.show(message);
		}
	}
}
