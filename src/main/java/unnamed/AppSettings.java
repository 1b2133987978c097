package unnamed;

/**
 * App-wide settings holder, one per process.
 */
public class AppSettings {

	private static AppSettings instance;

	private AppSettings() {
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/** The unit distances are shown in: the app's locale's (kilometres, or miles for the US). */
	public static java.util.Locale getDistanceUnit() {
		return com.bramevo.android.core.BlueAppLocal.getDefault();
	}
}
