package unnamed;

import android.content.Intent;

import com.rallerel.blued.BluedApplication;

/**
 * Checks on intents before they are started.
 */
public class IntentUtils {
	/** True when some activity on the device handles the intent. */
	public static boolean canHandle(Intent intent) {
		return intent != null && intent.resolveActivity(BluedApplication.context.getPackageManager()) != null;
	}
}
