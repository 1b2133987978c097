package unnamed;

import java.util.Locale;

/**
 * Language settings of the app: the locale in use and whether it is Chinese.
 */
public class ConfigUtils {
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

	/**
	 * Whether the group creation conditions spell out both the created and the remaining count;
	 * the Chinese wording does, others show the created count and the total.
	 */
	public static boolean showGroupNumDetail() {
		return isChinese();
	}
}
