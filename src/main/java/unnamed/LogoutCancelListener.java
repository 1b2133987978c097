package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/** Cancel on the logout dialog: the user stays signed in. */
public class LogoutCancelListener implements DialogInterface.OnClickListener {
	private final SettingFragment fragment;

	public LogoutCancelListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.dismissDialog(SettingFragment.getLoadingDialog(fragment));
	}
}
