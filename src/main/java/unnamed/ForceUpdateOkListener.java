package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * "Update" in the welcome screen's forced update dialog: opens the download page.
 */
public class ForceUpdateOkListener implements DialogInterface.OnClickListener {
	private WelcomeActivity activity;
	private String url;

	public ForceUpdateOkListener(WelcomeActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateConfirmListener.openUrl(activity, url);
	}
}
