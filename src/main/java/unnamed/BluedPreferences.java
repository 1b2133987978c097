package unnamed;

/**
 * Preference values of the signed-in user.
 */
public class BluedPreferences {

	public static String getUid() {
		return UserSession.getUid();
	}
}
