package unnamed;

import com.baidu.android.pushservice.PushManager;
import com.rallerel.blued.activity.MainActivity;

/**
 * Work done 3 s after the main screen is created: binds Baidu push for the logged-in user when it
 * is not bound yet (the welcome screen resets the flag when no user is stored).
 */
public class DelayedStartTask implements Runnable {
	private MainActivity activity;

	public DelayedStartTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		startPush(activity);
	}

	static void startPush(MainActivity activity) {
		if (activity.isFinishing()) {
			return;
		}
		if (!PushConfig.isPushStarted(activity.getApplicationContext())) {
			PushManager.startWork(activity.getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
			PushManager.enableLbs(activity.getApplicationContext());
		}
	}
}
