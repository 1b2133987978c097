package unnamed;

import android.app.Activity;

import com.rallerel.blued.BaseActivity;

/**
 * Access to the legacy app's open activities (kept by BaseActivity), to close some of them by
 * their simple class names.
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	/** Finishes every open activity whose simple class name is one of the given names. */
	public static void finishActivities(String... simpleNames) {
		for (Activity activity : BaseActivity.openActivities()) {
			for (String name : simpleNames) {
				if (activity.getClass().getSimpleName().equals(name) && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
