/*
 * Holds one eagerly created instance that keeps the application and context given to init; both
 * stay null until init runs.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Global registry of the application.
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private Application application;
	private Context context;

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void init(Application application, Context context) {
		this.application = application;
		this.context = context;
	}
}
