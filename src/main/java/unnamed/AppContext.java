package unnamed;

import android.content.Context;

import com.rallerel.blued.BluedApplication;

/**
 * The application context, for code that has no screen at hand.
 */
public class AppContext {
	public static Context get() {
		return BluedApplication.context;
	}
}
