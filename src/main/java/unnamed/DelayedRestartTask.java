package unnamed;

import android.view.View;

import com.rallerel.blued.activity.MainActivity;

/**
 * Work done 3 s after the main screen is brought back with a new intent: the same push check as
 * on creation, and the discovery badge goes once that tab has been visited.
 */
public class DelayedRestartTask implements Runnable {
	private MainActivity activity;

	public DelayedRestartTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DelayedStartTask.startPush(activity);
		if (MainActivity.discoveryNotice != null && UserSession.isDiscoveryVisited()) {
			MainActivity.discoveryNotice.setVisibility(View.GONE);
		}
	}
}
