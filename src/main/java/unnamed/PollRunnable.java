package unnamed;

import android.os.Handler;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * Fast poll of the welcome screen (pool thread, every 2 s). On its first run it has the main
 * thread dismiss the progress dialog and show the picture; then it stops itself.
 */
public class PollRunnable implements Runnable {
	private WelcomeActivity activity;

	public PollRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (WelcomeActivity.isFlagFinished(activity)) {
			return;
		}
		if (WelcomeActivity.isFirstRun(activity)) {
			WelcomeActivity.clearFirstRun(activity);
			Handler uiHandler = WelcomeActivity.getUiHandler(activity);
			uiHandler.sendEmptyMessage(UiHandlerCallback.MSG_SHOW_PICTURE);
		}
		if (WelcomeActivity.getPollTask(activity) != null) {
			WelcomeActivity.getPollTask(activity).cancel(false);
		}
	}
}
