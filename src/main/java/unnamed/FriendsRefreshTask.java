package unnamed;

import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.activity.MutualPowderActivity;

/**
 * Hides the big letter overlay a moment after the user stops on the index bar.
 */
public class FriendsRefreshTask implements Runnable {
	private final MutualPowderActivity activity;

	public FriendsRefreshTask(MutualPowderActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TextView overlay = MutualPowderActivity.getOverlayText(activity);
		if (overlay != null) {
			overlay.setVisibility(View.INVISIBLE);
		}
	}
}
