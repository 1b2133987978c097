package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.rallerel.blued.BluedApplication;

/**
 * Intents to the system's own settings screens.
 */
public class IntentFactory {
	private static final IntentFactory INSTANCE = new IntentFactory();

	public static IntentFactory getInstance() {
		return INSTANCE;
	}

	/** The system's notification settings of this app (its app details before Android 8). */
	public Intent getNotificationSettingsIntent() {
		String pkg = BluedApplication.context.getPackageName();
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
