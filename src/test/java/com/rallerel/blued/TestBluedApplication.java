package com.rallerel.blued;

import com.rallerel.blued.ui.welcome.InitHelper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app as the tests create it (robolectric.properties names it). InitHelper keeps the start-up
 * state in statics, which outlive a test in the same JVM, while Robolectric drops the main-thread
 * work a test leaves pending: a test that ends while the start-up tasks still run would leave every
 * later app "initializing" for good. Each app here starts, as in a new process, with none run.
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
