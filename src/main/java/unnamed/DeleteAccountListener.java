package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.ui.setting.fragment.SettingFragment;

import org.json.JSONObject;

/**
 * Ok on the delete-account dialog: the server deletes the account, then the device signs out. A
 * refusal shows the server's message and keeps the user signed in.
 */
public class DeleteAccountListener implements DialogInterface.OnClickListener {
	private final SettingFragment fragment;

	public DeleteAccountListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtils.showDialog(SettingFragment.getLoadingDialog(fragment));
		AccountRequests.deleteAccount(new RequestCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				int code = 0;
				String message = "";
				try {
					JSONObject root = new JSONObject(response);
					code = root.optInt("code");
					message = root.optString("message", "");
				} catch (Exception e) {
					code = 0;
				}
				if (code == 200) {
					fragment.logout();
				} else {
					DialogUtils.dismissDialog(SettingFragment.getLoadingDialog(fragment));
					if (StringUtils.isEmpty(message)) {
						ToastUtils.showToast(com.rallerel.blued.R.string.common_net_error);
					} else {
						ToastUtils.show(message);
					}
				}
			}
		});
	}
}
