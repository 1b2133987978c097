package unnamed;

import android.app.Application;

/**
 * First-start initialisation: lets AppManager follow the activities.
 */
public class AppInitializer2 {
	public static void init(Application application) {
		application.registerActivityLifecycleCallbacks(AppManager.getInstance());
	}
}
