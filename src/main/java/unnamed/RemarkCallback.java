package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONObject;

/**
 * The answer of saving the name and signature from the account page: the saved user is laid over
 * the session's and the page redraws; "Saved" shows if showResult. A refusal shows its message.
 */
public class RemarkCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showResult;

	public RemarkCallback(SystemSettingFragment fragment, boolean showResult) {
		this.fragment = fragment;
		this.showResult = showResult;
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null) {
			LoadCallback.showFailure(response);
			return;
		}
		UserSession.mergeLoginResult(data);
		if (fragment.getView() != null) {
			fragment.refreshUserInfo();
		}
		if (showResult) {
			ToastUtils.showToast(R.string.common_saved);
		}
	}
}
