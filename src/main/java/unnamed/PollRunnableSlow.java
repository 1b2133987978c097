package unnamed;

import android.os.Handler;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * Slow poll of the welcome screen (pool thread, every 6 s): the fallback that moves on when no
 * picture (and no update dialog) could be shown.
 */
public class PollRunnableSlow implements Runnable {
	private WelcomeActivity activity;

	public PollRunnableSlow(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (WelcomeActivity.isFlagFinished(activity)) {
			return;
		}
		if (!WelcomeActivity.isShown(activity)) {
			Handler uiHandler = WelcomeActivity.getUiHandler(activity);
			uiHandler.sendEmptyMessage(UiHandlerCallback.MSG_GO_NEXT);
		}
	}
}
