/*
 * Handles the confirm button of the clear-chat-history dialog. It runs ChatManager.clearAll off
 * the main thread through the activity's dialog helper and passes along a success message
 * resource.
 */
package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.OthersSettingActivity;

/**
 * Ok of "empty chat records": deletes every stored chat message.
 */
public class EmptyRecordConfirmListener implements DialogInterface.OnClickListener {
	private final OthersSettingActivity activity;

	public EmptyRecordConfirmListener(OthersSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Looked up on the main thread before the task starts; a null manager makes the task do
		// nothing.
		final ChatManager chatManager = OthersSettingActivity.getCacheCleaner(activity);
		OthersSettingActivity.getDialogHelper(activity).runInBackground(new Runnable() {
			@Override
			public void run() {
				if (chatManager != null) {
					chatManager.clearAll();
				}
			}
		}, R.string.empty_list_success);
	}
}
