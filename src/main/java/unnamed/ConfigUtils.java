package unnamed;

import java.util.Locale;

/**
 * The app's regional configuration: the unit system the region uses by default, the language in
 * use and whether it is Chinese.
 */
public class ConfigUtils {
	/** The default unit system of a region: imperial in the US, Liberia and Myanmar, else metric. */
	public static int getConfig() {
		String country = Locale.getDefault().getCountry();
		return "US".equals(country) || "LR".equals(country) || "MM".equals(country)
				? SettingsPrefs.UNIT_IMPERIAL : SettingsPrefs.UNIT_METRIC;
	}

	public static Locale getLocale() {
		if (AppContext.getContext() != null) {
			Locale locale = AppContext.getContext().getResources().getConfiguration().locale;
			if (locale != null) {
				return locale;
			}
		}
		return Locale.getDefault();
	}

	public static boolean isChinese() {
		return "zh".equalsIgnoreCase(getLocale().getLanguage());
	}

	/** The same as isChinese: whether the app's language is Chinese (places read "province city"). */
	public static boolean isChineseLocale() {
		return isChinese();
	}

	/**
	 * Whether the group creation conditions spell out both the created and the remaining count;
	 * the Chinese wording does, others show the created count and the total.
	 */
	public static boolean showGroupNumDetail() {
		return isChinese();
	}

	/** Whether this build offers paying (charging beans, live orders): the pay_enabled setting of its resources. */
	public static boolean isPayEnabled() {
		return AppContext.getContext() != null
				&& AppContext.getContext().getResources().getBoolean(com.rallerel.blued.R.bool.pay_enabled);
	}
}
