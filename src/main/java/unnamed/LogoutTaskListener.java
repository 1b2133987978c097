/*
 * Runs when the sign-out background task finishes. It closes the settings page's loading dialog
 * and, while the fragment still has an activity, restarts the task at the login and register
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.rallerel.blued.activity.LoginAndRegisterActivity;
import com.rallerel.blued.ui.setting.fragment.SettingFragment;

/** After the sign-out: the login and register screen opens as the only screen of the task. */
public class LogoutTaskListener implements BackgroundTask.Listener {
	private final SettingFragment fragment;

	public LogoutTaskListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doInBackground() {
	}

	@Override
	public void onPostExecute() {
		DialogUtils.dismissDialog(SettingFragment.getLoadingDialog(fragment));
		Activity activity = fragment.getActivity();
		// A fragment detached from its activity has nothing to start the screen from, so only the
		// dialog is closed.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
