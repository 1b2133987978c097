package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.AboutBluedActivity;

/**
 * "Exit" in the about screen's forced update dialog: leaves the app.
 */
public class ForceUpdateExitListener implements DialogInterface.OnClickListener {
	private AboutBluedActivity activity;

	public ForceUpdateExitListener(AboutBluedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		DialogUtils.exitApp();
	}
}
