package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rallerel.blued.activity.LoginAndRegisterActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.activity.WelcomeActivity;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Runs on the main thread what the welcome screen's poll threads ask for: show the picture, or
 * leave for the next screen.
 */
public class UiHandlerCallback implements Handler.Callback {
	public static final int MSG_SHOW_PICTURE = 1;
	public static final int MSG_GO_NEXT = 2;

	private WelcomeActivity activity;

	public UiHandlerCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_PICTURE:
			dismissProgress(activity);
			if (!WelcomeActivity.isFlagFinished(activity)) {
				WelcomeActivity.showPicOrDownload(activity);
			}
			return true;
		case MSG_GO_NEXT:
			goNext(activity);
			return true;
		}
		return false;
	}

	private static void dismissProgress(WelcomeActivity activity) {
		Dialog progressDialog = WelcomeActivity.getProgressDialog(activity);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Leaves the welcome screen, once: without a stored account name or token to the login and
	 * register screen, otherwise to the main screen with the requested tab. Must run on the main
	 * thread.
	 */
	public static void goNext(WelcomeActivity activity) {
		if (!stop(activity)) {
			return;
		}
		Intent intent;
		if (StringUtils.isEmpty(WelcomeActivity.getAccountName(activity))
				|| StringUtils.isEmpty(WelcomeActivity.getAccountToken(activity))) {
			intent = new Intent(activity, LoginAndRegisterActivity.class);
		} else {
			intent = new Intent(activity, MainActivity.class);
			intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, WelcomeActivity.getLaunchTarget(activity));
		}
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Closes the welcome screen without going on (a refused forced update).
	 */
	public static void quit(WelcomeActivity activity) {
		if (stop(activity)) {
			activity.finish();
		}
	}

	/**
	 * Marks the screen finished and stops both polls; false when that was done before.
	 */
	private static boolean stop(WelcomeActivity activity) {
		if (WelcomeActivity.isFlagFinished(activity)) {
			return false;
		}
		WelcomeActivity.markFinished(activity);

		ScheduledFuture<?> pollTask = WelcomeActivity.getPollTask(activity);
		if (pollTask != null) {
			pollTask.cancel(false);
		}
		ScheduledFuture<?> pollTaskSlow = WelcomeActivity.getPollTaskSlow(activity);
		if (pollTaskSlow != null) {
			pollTaskSlow.cancel(false);
		}
		ScheduledExecutorService scheduler = WelcomeActivity.getScheduler(activity);
		if (scheduler != null) {
			scheduler.shutdown();
		}
		dismissProgress(activity);
		return true;
	}
}
