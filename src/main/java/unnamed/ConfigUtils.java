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
}
