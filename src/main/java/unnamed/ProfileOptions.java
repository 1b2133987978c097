package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The profile's coded values and their display text. The server stores role and blood type as
 * codes; the screens show the text.
 */
public class ProfileOptions {
	private static Map<String, String> roles;
	private static Map<String, String> bloodTypes;

	public static Map<String, String> getRoles() {
		if (roles == null) {
			roles = new LinkedHashMap<String, String>();
			roles.put("1", "1");
			roles.put("0", "0");
			roles.put("0.5", "0.5");
			roles.put("-1", "其他");
		}
		return roles;
	}

	public static Map<String, String> getBloodTypes() {
		if (bloodTypes == null) {
			bloodTypes = new LinkedHashMap<String, String>();
			bloodTypes.put("1", "A");
			bloodTypes.put("2", "B");
			bloodTypes.put("3", "O");
			bloodTypes.put("4", "AB");
			bloodTypes.put("5", "其他");
		}
		return bloodTypes;
	}

	/**
	 * The code for a display text, or null when the text is not one of the options.
	 */
	public static String getKey(Map<String, String> options, String text) {
		for (Map.Entry<String, String> entry : options.entrySet()) {
			if (entry.getValue().equals(text)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
