package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.activity.BlackListActivity;

/**
 * Cancel of the "remove from blacklist" question: the user stays on the list.
 */
public class DeleteCancelCallback implements DialogInterface.OnClickListener {
	private final BlackListActivity activity;

	public DeleteCancelCallback(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BlackListActivity.setPosition(activity, -1);
	}
}
