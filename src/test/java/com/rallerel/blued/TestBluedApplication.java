package com.rallerel.blued;

import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.ui.welcome.InitHelper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app as the tests create it (robolectric.properties names it). InitHelper keeps the start-up
 * state in statics, which outlive a test in the same JVM, while Robolectric drops the main-thread
 * work a test leaves pending: a test that ends while the start-up tasks still run would leave every
 * later app "initializing" for good. Each app here starts, as in a new process, with none run, and
 * with its own AppInfo (made once per process, for the app) and the screen not yet measured.
 */
public class TestBluedApplication extends BluedApplication {
	@Override
	public void onCreate() {
		if (InitHelper.isInitializing()) {
			try {
				set("initState", 0);
				set("pendingTaskCount", 0);
				set("lastUiTaskFinished", false);
				((List<?>) field("listeners").get(null)).clear();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			Field appInfo = AppInfo.class.getDeclaredField("instance");
			appInfo.setAccessible(true);
			appInfo.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		AppInfo.density = 0;
		AppInfo.screenWidthForPortrait = 0;
		AppInfo.screenHeightForPortrait = 0;
		super.onCreate();
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field field = InitHelper.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static void set(String name, Object value) throws ReflectiveOperationException {
		field(name).set(null, value);
	}
}
