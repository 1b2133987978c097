package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.RegisterActivity;
import com.rallerel.blued.activity.UploadPhotosActivity;

import org.json.JSONObject;

/**
 * Result of the email and nickname check ({"code":200} when both are free, else code and
 * message). When free, the second registration step opens with the entered values and the ones
 * it handed back before.
 */
public class RegisterCallback extends ResponseCallback<String> {
	private RegisterActivity activity;

	public RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		LoginCallback.dismiss(RegisterActivity.getLoadingDialog(activity));
		if (StringUtils.isEmpty(response)) {
			ToastUtils.showToast(R.string.common_net_error);
			return;
		}
		int code = 0;
		String message = "";
		try {
			JSONObject root = new JSONObject(response);
			code = root.optInt("code", 0);
			message = root.optString("message", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (code != 200) {
			if (StringUtils.isEmpty(message)) {
				ToastUtils.showToast(R.string.register_check_failed);
			} else {
				ToastUtils.show(message);
			}
			return;
		}

		Intent intent = new Intent(activity, UploadPhotosActivity.class);
		Bundle extras = RegisterActivity.getExtras(activity);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(RegisterActivity.EMAIL_KEY, RegisterActivity.getEmailEdit(activity).getText().toString());
		intent.putExtra(RegisterActivity.NAME_KEY, RegisterActivity.getNicknameEdit(activity).getText().toString());
		intent.putExtra(RegisterActivity.PASSWORD_KEY, RegisterActivity.getPasswordEdit(activity).getText().toString());
		activity.startActivity(intent);
	}
}
