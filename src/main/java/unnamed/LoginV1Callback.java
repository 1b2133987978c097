package unnamed;

import android.app.Activity;

import com.rallerel.blued.ui.login_register.LoginV1Fragment;

/**
 * Result of a login or registration sent from the TerminalActivity account pages: a success stores
 * the session and opens the main screen, a failure shows the server's message.
 */
public class LoginV1Callback extends ResponseCallback<String> {
	private final LoginV1Fragment.AccountForm form;

	public LoginV1Callback(LoginV1Fragment.AccountForm form) {
		this.form = form;
	}

	@Override
	public void callback(String response, boolean isCache) {
		form.onRequestDone();
		if (LoginCallback.saveLogin(response, form.getAccount(), form.getPassword())) {
			Activity activity = form.getHostActivity();
			if (activity != null) {
				LoginCallback.startMain(activity);
			}
		}
	}
}
