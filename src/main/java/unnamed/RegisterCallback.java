package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.RegisterActivity;
import com.rallerel.blued.activity.UploadPhotosActivity;
import com.rallerel.blued.ui.login_register.RegisterV1ForEmailFragment;

import org.json.JSONObject;

/**
 * Result of the email and nickname check ({"code":200} when both are free, else code and
 * message). When free, the second registration step opens with the entered values and the ones
 * it handed back before.
 */
public class RegisterCallback extends RequestCallback<String> {
	private RegisterActivity activity;
	private RegisterV1ForEmailFragment emailFragment;
	private boolean dismissLoading;

	public RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	/**
	 * First step of the email registration page ({"code":200,"data":[{"token_ver":..}]} when the
	 * captcha was right and the email is free): the page goes on to its second step; otherwise the
	 * server's message shows and a new captcha is fetched, the old one being used up.
	 */
	public RegisterCallback(RegisterV1ForEmailFragment fragment, boolean dismissLoading) {
		this.emailFragment = fragment;
		this.dismissLoading = dismissLoading;
	}

	@Override
	public void callback(String response, boolean isCache) {
		if (emailFragment != null) {
			emailStepDone(response);
			return;
		}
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

	private void emailStepDone(String response) {
		if (dismissLoading) {
			LoginCallback.dismiss(RegisterV1ForEmailFragment.getLoadingDialog(emailFragment));
		}
		if (StringUtils.isEmpty(response)) {
			ToastUtils.showToast(R.string.common_net_error);
			return;
		}
		JSONObject data = PicCallback.getData(response);
		String tokenVer = data == null ? "" : data.optString("token_ver", "");
		if (StringUtils.isEmpty(tokenVer)) {
			String message = "";
			try {
				message = new JSONObject(response).optString("message", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtils.show(StringUtils.isEmpty(message)
					? RegisterV1ForEmailFragment.getFragmentContext(emailFragment).getString(R.string.register_check_failed)
					: message);
			RegisterV1ForEmailFragment.callRequestCaptcha(emailFragment);
			return;
		}
		RegisterV1ForEmailFragment.setTokenVer(emailFragment, tokenVer);
		RegisterV1ForEmailFragment.callGoNextStep(emailFragment);
	}
}
