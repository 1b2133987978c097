package unnamed;

import android.widget.TextView;

import com.rallerel.blued.activity.WelcomeActivity;

/**
 * Posted on the welcome screen's ui handler once the picture is shown: shows the remaining
 * seconds, counts down once a second and moves on at 0.
 */
public class CountdownRunnable implements Runnable {
	private WelcomeActivity activity;

	public CountdownRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (WelcomeActivity.isFlagFinished(activity)) {
			return;
		}
		WelcomeActivity.markShown(activity);
		int seconds = WelcomeActivity.getCountdownSeconds(activity);
		TextView countdownView = WelcomeActivity.getCountdownView(activity);
		if (seconds <= 0) {
			UiHandlerCallback.goNext(activity);
			return;
		}
		if (countdownView != null) {
			countdownView.setText(String.valueOf(seconds));
		}
		WelcomeActivity.setCountdownSeconds(activity, seconds - 1);
		WelcomeActivity.getUiHandler(activity).postDelayed(this, 1000);
	}
}
