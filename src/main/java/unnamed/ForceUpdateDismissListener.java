package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.WelcomeActivity;

/**
 * The forced update dialog closed: without the update the app is not used, so the welcome screen
 * closes without going on and the about screen leaves the app.
 */
public class ForceUpdateDismissListener implements DialogInterface.OnDismissListener {
	private WelcomeActivity welcomeActivity;
	private AboutBluedActivity aboutActivity;

	public ForceUpdateDismissListener(WelcomeActivity activity) {
		this.welcomeActivity = activity;
	}

	public ForceUpdateDismissListener(AboutBluedActivity activity) {
		this.aboutActivity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (welcomeActivity != null) {
			UiHandlerCallback.quit(welcomeActivity);
		} else if (aboutActivity != null && !aboutActivity.isFinishing()) {
			aboutActivity.finish();
			DialogUtils.exitApp();
		}
	}
}
