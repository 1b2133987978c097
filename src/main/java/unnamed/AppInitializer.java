package unnamed;

/**
 * Per-login set-up: loads the chat history and the server settings of the user in the session
 * (the kept settings, and the newer screens' configuration, such as the live tabs, fetched through
 * the user provider the app registers). It runs again only when the logged-in user has changed.
 */
public class AppInitializer {

	private static String initializedUid;

	/** Sets up for the session's user; does nothing when that user is already set up or nobody is logged in. */
	public static synchronized void init() {
		String uid = UserSession.getUid();
		if (StringUtils.isEmpty(uid) || uid.equals(initializedUid)) {
			return;
		}
		initializedUid = uid;
		ChatManager.getInstance().reload(UserSession.getUserInfo());
		ConfigManager.getInstance().load();
		com.bramevo.android.similarity.BluedSimilarity.getUserInfoProvider().updateConfig();
	}

	public static void initialize() {
		init();
	}
}
