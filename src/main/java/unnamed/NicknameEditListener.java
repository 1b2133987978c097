package unnamed;

import android.app.Dialog;

import com.rallerel.blued.activity.AccountSettingActivity;

/**
 * The nickname typed in the account settings' input dialog: a changed, non-empty name is sent to
 * the server and kept as pending until the answer comes.
 */
public class NicknameEditListener implements DialogUtils.OnTextListener {
	private final AccountSettingActivity activity;

	public NicknameEditListener(AccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onText(String text) {
		String name = text == null ? "" : text.trim();
		if (StringUtils.isEmpty(name)
				|| name.equals(AccountSettingActivity.getNicknameText(activity).getText().toString())) {
			return;
		}
		AccountSettingActivity.setPendingValue(activity, name);
		AccountSettingActivity.setPendingExtra(activity, "name");
		Dialog loadingDialog = AccountSettingActivity.getLoadingDialog(activity);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		AccountSettingActivity.submitUpdate(activity, "name", name);
	}
}
