package unnamed;

import java.util.Locale;

/**
 * The app's regional configuration: which unit system the region uses by default.
 */
public class ConfigUtils {
	/** The default unit system of a region: imperial in the US, Liberia and Myanmar, else metric. */
	public static int getConfig() {
		String country = Locale.getDefault().getCountry();
		return "US".equals(country) || "LR".equals(country) || "MM".equals(country)
				? SettingsPrefs.UNIT_IMPERIAL : SettingsPrefs.UNIT_METRIC;
	}
}
