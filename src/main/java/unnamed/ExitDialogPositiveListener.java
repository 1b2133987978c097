/*
 * Confirms leaving the filter screen: it turns the filter off in the session, then finishes the
 * activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * "Leave without filter": the lists reload unfiltered, so the caller gets RESULT_OK.
 */
public class ExitDialogPositiveListener implements DialogInterface.OnClickListener {
	private final FindSelectedActivity activity;

	public ExitDialogPositiveListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Cleared before setResult and finish, so the flag is already off when the result is
		// delivered.
		UserSession.setFilterEnabled(false);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
