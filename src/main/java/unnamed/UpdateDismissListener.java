package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.WelcomeActivity;

/**
 * The optional update dialog closed (either button or back): the welcome screen goes on; the
 * about screen stays.
 */
public class UpdateDismissListener implements DialogInterface.OnDismissListener {
	private WelcomeActivity welcomeActivity;
	private AboutBluedActivity aboutActivity;

	public UpdateDismissListener(WelcomeActivity activity) {
		this.welcomeActivity = activity;
	}

	public UpdateDismissListener(AboutBluedActivity activity) {
		this.aboutActivity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (welcomeActivity != null) {
			UiHandlerCallback.goNext(welcomeActivity);
		}
	}
}
