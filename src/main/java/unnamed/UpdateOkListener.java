package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * "Update" in the welcome screen's optional update dialog: opens the download page. Closing the
 * dialog then goes on (UpdateDismissListener).
 */
public class UpdateOkListener implements DialogInterface.OnClickListener {
	private WelcomeActivity activity;
	private String url;

	public UpdateOkListener(WelcomeActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateConfirmListener.openUrl(activity, url);
	}
}
