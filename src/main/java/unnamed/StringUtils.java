package unnamed;

/**
 * Small string helpers: empty checks and lenient number parsing.
 */
public class StringUtils {

	/** True for null, "" and the text "null" that some server fields carry. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/** The number in str, or def when str is empty or not an integer ("12.0" reads as 12). */
	public static int toInt(String str, int def) {
		if (isEmpty(str)) {
			return def;
		}
		String s = str.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	public static int toIntOrDefault(String str, int def) {
		return toInt(str, def);
	}

	public static int parseInt(String str, int def) {
		return toInt(str, def);
	}

	/** The value as text, or def when it is not a finite number. */
	public static String formatDouble(double value, String def) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return def;
		}
		return String.valueOf(value);
	}
}
