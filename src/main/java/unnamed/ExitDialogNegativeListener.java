package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.FindSelectedActivity;

/**
 * "Stay": closes the question and keeps the filter screen open.
 */
public class ExitDialogNegativeListener implements DialogInterface.OnClickListener {
	private final FindSelectedActivity activity;

	public ExitDialogNegativeListener(FindSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
