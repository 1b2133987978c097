package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.LoginActivity;
import com.rallerel.blued.activity.MainActivity;

import org.json.JSONObject;

/**
 * Result of the login request: {"code":200,"data":[{"uid":..,"access_token":.., ..profile..}]}
 * on success, {"code":4xx,"message":..} on failure. A success stores the session and opens the
 * main screen.
 */
public class LoginCallback extends ResponseCallback<String> {
	private LoginActivity activity;

	public LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		dismiss(LoginActivity.getLoadingDialog(activity));
		String email = LoginActivity.getEmailEdit(activity).getText().toString();
		String password = LoginActivity.getPwdEdit(activity).getText().toString();
		if (saveLogin(response, email, password)) {
			startMain(activity);
		}
	}

	static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Stores a successful login or registration answer in the session (uid, token, account, email,
	 * password and the login result). On failure shows the server's message (or a network error)
	 * and returns false.
	 */
	static boolean saveLogin(String response, String email, String password) {
		if (StringUtils.isEmpty(response)) {
			ToastUtils.showToast(R.string.common_net_error);
			return false;
		}
		JSONObject data = null;
		String message = "";
		try {
			JSONObject root = new JSONObject(response);
			message = root.optString("message", "");
			data = PicCallback.getData(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uid = data == null ? "" : data.optString("uid", "");
		String token = data == null ? "" : data.optString("access_token", data.optString("token", ""));
		if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(token)) {
			if (StringUtils.isEmpty(message)) {
				ToastUtils.showToast(R.string.login_failed);
			} else {
				ToastUtils.show(message);
			}
			return false;
		}
		UserSession.saveUid(uid);
		UserSession.setUid(uid);
		UserSession.saveToken(token);
		UserSession.setAccount(email, token);
		UserSession.setEmail(email);
		UserSession.setPassword(password);
		UserSession.setLoginResult(data.toString());
		return true;
	}

	/**
	 * Opens the main screen as the only screen of the task.
	 */
	static void startMain(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, "");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
