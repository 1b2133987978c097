package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;

import org.json.JSONObject;

/**
 * Result of a signature update ({"code":200,"data":[user]}): the new signature is kept in the
 * session's login result; otherwise the server's message shows.
 */
public class SignatureCallback extends RequestCallback<String> {
	private final SettingFragment fragment;
	private final boolean showResult;

	public SignatureCallback(SettingFragment fragment, boolean showResult) {
		this.fragment = fragment;
		this.showResult = showResult;
	}

	@Override
	public void callback(String response, boolean isCache) {
		DialogUtils.dismissDialog(SettingFragment.getLoadingDialog(fragment));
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
		UserSession.setLoginResult(data.toString());
		if (showResult) {
			ToastUtils.showToast(R.string.p1p2_saved);
		}
	}
}
