/*
 * Acts as both a view click listener and a dialog button listener, and either click runs the same
 * mark-all-read routine.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.SettingChatActivity;

/** Confirms "ignore unread": every received message of the account is marked read. */
public class IgnoreConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final SettingChatActivity activity;

	public IgnoreConfirmListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ignoreAll();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ignoreAll();
	}

	private void ignoreAll() {
		// The store update and the null dispatch run on a new thread. The toast is shown at once,
		// before that work has finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatStore.getInstance().markAllRead(ChatStore.owner());
				ChatMsgDispatcher.getInstance(activity).dispatch(null);
			}
		}).start();
		ToastUtils.show(R.string.ignore_reminder_done);
	}
}
