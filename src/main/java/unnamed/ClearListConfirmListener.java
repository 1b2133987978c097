package unnamed;

import android.content.DialogInterface;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.OthersSettingActivity;

/**
 * Ok of "clear list": removes every conversation from the message list (the messages stay until
 * the records are emptied).
 */
public class ClearListConfirmListener implements DialogInterface.OnClickListener {
	private final OthersSettingActivity activity;

	public ClearListConfirmListener(OthersSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final GroupCacheManager listCleaner = OthersSettingActivity.getListCleaner(activity);
		OthersSettingActivity.getDialogHelper(activity).runInBackground(new Runnable() {
			@Override
			public void run() {
				if (listCleaner != null) {
					listCleaner.clear(UserSession.getUid());
				}
			}
		}, R.string.list_clear_success);
	}
}
