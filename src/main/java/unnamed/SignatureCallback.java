package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONObject;

/**
 * Result of a signature update ({"code":200,"data":[user]}): the new signature is kept in the
 * session's login result; otherwise the server's message shows.
 */
public class SignatureCallback extends RequestCallback<String> {
	private final SettingFragment fragment;
	private final boolean showResult;
	/** The system settings page, which redraws the saved signature. */
	private SystemSettingFragment systemPage;

	public SignatureCallback(SettingFragment fragment, boolean showResult) {
		this.fragment = fragment;
		this.showResult = showResult;
	}

	public SignatureCallback(SystemSettingFragment systemPage, boolean showResult) {
		this.fragment = null;
		this.systemPage = systemPage;
		this.showResult = showResult;
	}

	@Override
	public void callback(String response, boolean isCache) {
		DialogUtils.dismissDialog(fragment != null ? SettingFragment.getLoadingDialog(fragment)
				: SystemSettingFragment.getLoadingDialog(systemPage));
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null) {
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
			return;
		}
		if (systemPage != null) {
			// the answer lacks the account page's counts: it is laid over the stored user
			UserSession.mergeLoginResult(data);
			if (systemPage.getView() != null) {
				systemPage.refreshUserInfo();
			}
		} else {
			UserSession.setLoginResult(data.toString());
		}
		if (showResult) {
			ToastUtils.showToast(R.string.common_saved);
		}
	}
}
