package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.WelcomeActivity;

/**
 * "Cancel" in the optional update dialog: the welcome screen goes on to the next screen; the about
 * screen only closes the dialog.
 */
public class UpdateCancelListener implements DialogInterface.OnClickListener {
	private WelcomeActivity welcomeActivity;
	private AboutBluedActivity aboutActivity;

	public UpdateCancelListener(WelcomeActivity activity) {
		this.welcomeActivity = activity;
	}

	public UpdateCancelListener(AboutBluedActivity activity) {
		this.aboutActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (welcomeActivity != null) {
			UiHandlerCallback.goNext(welcomeActivity);
		}
	}
}
