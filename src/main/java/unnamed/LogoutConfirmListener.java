package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/**
 * Ok on the logout dialog: the server forgets the token, then the device forgets the session
 * (also when the server cannot be reached).
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private final SettingFragment fragment;

	public LogoutConfirmListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.showDialog(SettingFragment.getLoadingDialog(fragment));
		UserApi.logout(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				fragment.logout();
			}
		});
	}
}
