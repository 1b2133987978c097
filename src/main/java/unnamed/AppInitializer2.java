package unnamed;

import android.app.Application;

import com.bramevo.android.utils.AppInfo;

/**
 * First-start initialisation of the shared module: image loading and the HTTP headers read the
 * app through AppInfo.
 */
public class AppInitializer2 {
	public static void init(Application application) {
		AppInfo.initApp(application, "blued", AppConfig.DEBUG);
	}
}
