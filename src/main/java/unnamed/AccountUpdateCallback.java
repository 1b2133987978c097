/*
 * Handles the server's answer to an account change. The loading dialog is closed first; a refused
 * answer shows the server's message or a generic failure toast. An accepted answer applies the
 * value the activity stored before sending.
 */
package unnamed;

import android.app.Dialog;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.AccountSettingActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * Result of an account change (the nickname). On success the row and the session's profile take
 * the new value that the activity holds as pending.
 */
public class AccountUpdateCallback extends ResponseCallback<String> {
	private final AccountSettingActivity activity;

	public AccountUpdateCallback(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loadingDialog = AccountSettingActivity.getLoadingDialog(activity);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// On failure nothing pending is applied, and the server's message is shown instead of the
		// generic text whenever it is non-empty.
		if (!PersonalResponse.isOk(response)) {
			String message = PersonalResponse.getMessage(response);
			if (StringUtils.isEmpty(message)) {
				ToastUtils.show(R.string.modify_failed);
			} else {
				ToastUtils.show(message);
			}
			return;
		}
		String value = AccountSettingActivity.getPendingValue(activity);
		String field = AccountSettingActivity.getPendingExtra(activity);
		// Only the name field updates the screen and the session; any other pending field gets
		// just the success toast.
		if ("name".equals(field)) {
			AccountSettingActivity.getNicknameText(activity).setText(value);
			BluedLoginResult loginResult = UserSession.getLoginResult();
			// With no login result in the session, the nickname row still changes but nothing is
			// saved back.
			if (loginResult != null) {
				loginResult.setName(value);
				UserSession.setLoginResult(loginResult);
			}
		}
		ToastUtils.show(R.string.modify_success);
	}
}
