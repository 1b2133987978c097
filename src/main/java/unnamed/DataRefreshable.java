package unnamed;

/** A page showing the signed-in user's data: redraws from the session, or asks the server again. */
public interface DataRefreshable {
	/** Redraws from the user data the session holds now. */
	void refreshUserInfo();

	/** Asks the server for the user data again and redraws. */
	void reload();
}
