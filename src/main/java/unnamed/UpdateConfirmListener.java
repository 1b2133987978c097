/*
 * Opens the update link with an ACTION_VIEW intent. openUrl is also used by the welcome screen's
 * update button.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rallerel.blued.activity.AboutBluedActivity;

/**
 * "Update" in the about screen's update dialog: opens the download page.
 */
public class UpdateConfirmListener implements DialogInterface.OnClickListener {
	private AboutBluedActivity activity;
	private String url;

	public UpdateConfirmListener(AboutBluedActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		openUrl(activity, url);
	}

	static void openUrl(Context context, String url) {
		// A null or empty url opens nothing.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// When no installed app can handle the link, the exception is logged and the click ends
		// without any other effect.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
