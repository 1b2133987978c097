package unnamed;

/**
 * The preferences file that keeps the last login's email and password ("email", "pwd"); it is
 * the session's file, where a login stores them.
 */
public class PrefsConfig {
	public static final String PREFS_NAME = UserSession.PREFS_NAME;
}
