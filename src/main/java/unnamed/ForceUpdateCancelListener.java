package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * "Exit" in the welcome screen's forced update dialog: the app can't be used without the update,
 * so the welcome screen closes without going on.
 */
public class ForceUpdateCancelListener implements DialogInterface.OnClickListener {
	private WelcomeActivity activity;

	public ForceUpdateCancelListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UiHandlerCallback.quit(activity);
	}
}
