package unnamed;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account's status (GET /users/me/account_status): the linked phone number ("+86-138...", ""
 * none) is kept for the phone row and shown, the verification requests and badge are laid over the
 * session's user and the verify row redraws.
 */
public class AccountStatusCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showError;

	public AccountStatusCallback(SystemSettingFragment fragment, boolean showError) {
		this.fragment = fragment;
		this.showError = showError;
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null) {
			if (showError) {
				LoadCallback.showFailure(response);
			}
			return;
		}
		String mobile = data.optString("mobile", "");
		UiHelper.setBoundMobile(mobile);
		JSONObject fields = new JSONObject();
		try {
			JSONArray verify = data.optJSONArray("verify");
			fields.put("verify", verify == null ? new JSONArray() : verify);
			if (data.has("vbadge")) {
				fields.put("vbadge", data.optString("vbadge"));
			}
		} catch (org.json.JSONException e) {
			// the fields are plain values
		}
		UserSession.mergeLoginResult(fields);
		if (fragment.getView() == null) {
			return;
		}
		String[] parts = UiHelper.splitMobile(mobile);
		SystemSettingFragment.getMobileText(fragment).setText(parts.length >= 2 ? parts[1]
				: fragment.getString(R.string.common_unknow));
		fragment.updateVerifyStatus();
	}
}
