package unnamed;

import android.content.Context;

import com.rallerel.blued.BluedApplication;

/**
 * The application context, for code that has none at hand.
 */
public class AppContext {
	public static Context getContext() {
		return BluedApplication.context;
	}
}
