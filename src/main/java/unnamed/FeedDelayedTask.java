package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PPersFeedActivity;

/**
 * Three seconds after the feed screen opens, its tab strip folds away: the arrow points up and the
 * title names the current tab, as a tap on the title would do. Does nothing once the user has
 * folded it already or the screen is closing.
 */
public class FeedDelayedTask implements Runnable {
	private final PPersFeedActivity activity;

	public FeedDelayedTask(PPersFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || !PPersFeedActivity.isTabsVisible(activity)) {
			return;
		}
		PPersFeedActivity.setTabsVisible(activity, false);
		PPersFeedActivity.getTabStrip(activity).setVisibility(View.GONE);
		PPersFeedActivity.getArrowView(activity).setImageResource(R.drawable.icon_arrowup);
		PPersFeedActivity.refreshTitle(activity);
	}
}
