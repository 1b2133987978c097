package unnamed;

/**
 * Preference values of the signed-in user.
 */
public class BluedPreferences {

	public static String getUid() {
		return UserSession.getUid();
	}

	private static android.content.SharedPreferences prefs() {
		return com.bramevo.android.core.AppInfo.getAppContext().getSharedPreferences("blued_prefs", android.content.Context.MODE_PRIVATE);
	}

	/** A visitor came that I have not looked at (the visitor-record dot). */
	public static boolean hasNewVisitor() {
		return com.rallerel.blued.utils.BluedPreferences.getVISITOR_RECORD_REMIND();
	}

	public static void setHasNewVisitor(boolean has) {
		com.rallerel.blued.utils.BluedPreferences.setVISITOR_RECORD_REMIND(has);
	}

	/** The settings title shows its dot for a new feature there not yet seen. */
	public static boolean shouldShowTitleNotice() {
		return com.rallerel.blued.utils.BluedPreferences.getSHOWED_NEWFEATURE_WECHAT_BIND();
	}

	public static boolean shouldShowTitleBadge() {
		return prefs().getBoolean("title_badge", false);
	}

	/** The last "more" page answer, shown before a fresh one arrives. */
	public static String getMorePageCache() {
		return prefs().getString("more_page_cache", "");
	}

	public static void setMorePageCache(String json) {
		prefs().edit().putString("more_page_cache", json).apply();
	}

	public static String getEmotionCode() {
		return com.rallerel.blued.utils.BluedPreferences.getNEW_EMOTION_CODE();
	}

	public static void setEmotionCode(String code) {
		com.rallerel.blued.utils.BluedPreferences.setNEW_EMOTION_CODE(code);
	}
}
