package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.AboutBluedActivity;

/**
 * "Update" in the about screen's forced update dialog: opens the download page.
 */
public class ForceUpdateConfirmListener implements DialogInterface.OnClickListener {
	private AboutBluedActivity activity;
	private String url;

	public ForceUpdateConfirmListener(AboutBluedActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateConfirmListener.openUrl(activity, url);
	}
}
