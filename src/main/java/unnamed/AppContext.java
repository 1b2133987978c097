package unnamed;

import android.content.Context;

import com.rallerel.blued.BluedApplication;

/**
 * The application context, for code that has no screen at hand.
 */
public class AppContext {
	/** The screen's width in pixels. */
	public static int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

	public static Context get() {
		return BluedApplication.context;
	}

	/** As get(). */
	public static Context getContext() {
		return get();
	}
}
