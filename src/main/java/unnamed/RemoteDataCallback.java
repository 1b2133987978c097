package unnamed;

import android.widget.ImageView;

import com.rallerel.blued.ui.setting.fragment.SystemSettingFragment;

import org.json.JSONObject;

/**
 * The user's card picture (GET /users/me/card, {qrcode: image address}) shown in the open avatar
 * dialog; a failure leaves the dialog as it was (the card saved on the device, or none).
 */
public class RemoteDataCallback extends RequestCallback<String> {
	private final SystemSettingFragment fragment;
	private final boolean showError;

	public RemoteDataCallback(SystemSettingFragment fragment, boolean showError) {
		this.fragment = fragment;
		this.showError = showError;
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject data = response == null ? null : PicCallback.getData(response);
		if (data == null || StringUtils.isEmpty(data.optString("qrcode", ""))) {
			if (showError && data == null) {
				LoadCallback.showFailure(response);
			}
			return;
		}
		ImageView card = SystemSettingFragment.getDialogAvatarImage(fragment);
		if (card == null || fragment.getActivity() == null) {
			return;
		}
		ImageDisplayer.getInstance(fragment.getActivity()).displayImage(card, data.optString("qrcode"), new DisplayOptions());
	}
}
