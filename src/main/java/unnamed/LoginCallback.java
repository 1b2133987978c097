package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.LoginActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.model.BluedLoginResult;

import org.json.JSONObject;

/**
 * Result of the login request: {"code":200,"data":{"uid":..,"access_token":.., ..profile..}}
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
		if (saveLogin(activity, response, email, password)) {
			startMain(activity);
		}
	}

	static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Stores a successful login or registration answer in the session and the preferences. On
	 * failure shows the server's message (or a network error) and returns false.
	 */
	static boolean saveLogin(Context context, String response, String email, String password) {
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
		String token = data == null ? "" : data.optString("access_token", "");
		if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(token)) {
			if (StringUtils.isEmpty(message)) {
				ToastUtils.showToast(R.string.login_failed);
			} else {
				ToastUtils.show(message);
			}
			return false;
		}
		BluedLoginResult loginResult = new Gson().fromJson(data.toString(), BluedLoginResult.class);

		UserSession.saveUid(uid);
		UserSession.setUid(uid);
		UserSession.saveToken(token);
		UserSession.saveAccount(email, token);
		UserSession.saveLoginResult(loginResult);

		context.getSharedPreferences(PrefsConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PrefsConfig.EMAIL_KEY, email)
				.putString(PrefsConfig.PASSWORD_KEY, password)
				.commit();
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
