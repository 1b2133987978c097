package unnamed;

import android.app.Activity;

/**
 * Screen transitions.
 */
public class ActivityUtils {
	/** The screen just started fades in over the one that started it. */
	public static void applyEnterTransition(Activity activity) {
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
