package unnamed;

import android.app.Dialog;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.MinePasswordActivity;

/**
 * Result of the password change. On success the screen closes; on failure the inputs stay for
 * another try.
 */
public class PasswordModifyCallback extends ResponseCallback<String> {
	private final MinePasswordActivity activity;

	public PasswordModifyCallback(MinePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		Dialog loadingDialog = MinePasswordActivity.getLoadingDialog(activity);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (PersonalResponse.isOk(response)) {
			// The kept password (checked on the next change, filled in at login) follows the change.
			UserSession.setPassword(MinePasswordActivity.getNewPwdInput(activity).getText().toString());
			ToastUtils.show(R.string.pwd_modify_success);
			activity.finish();
		} else {
			String message = PersonalResponse.getMessage(response);
			if (StringUtils.isEmpty(message)) {
				ToastUtils.show(R.string.modify_failed);
			} else {
				ToastUtils.show(message);
			}
		}
	}
}
