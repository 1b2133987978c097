package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallerel.blued.BluedApplication;

/**
 * The settings kept on the device: measurement unit, app language, gesture lock, message reminders.
 */
public class SettingsPrefs {
	public static final String PREFS_NAME = "blued_settings";

	/** Unit setting: 0 not chosen (follow the config), 1 metric, 2 imperial. */
	public static final int UNIT_DEFAULT = 0;
	public static final int UNIT_METRIC = 1;
	public static final int UNIT_IMPERIAL = 2;

	private static SharedPreferences prefs() {
		return BluedApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getUnitSetting() {
		return prefs().getInt("unit", UNIT_DEFAULT);
	}

	public static void setUnitSetting(int unit) {
		prefs().edit().putInt("unit", unit).apply();
	}

	public static String getLanguage() {
		return prefs().getString("language", "");
	}

	public static String getCountry() {
		return prefs().getString("country", "");
	}

	/** An empty language means the device's. */
	public static void setLanguage(String language, String country) {
		prefs().edit().putString("language", language == null ? "" : language)
				.putString("country", country == null ? "" : country).apply();
	}

	public static String getGesturePassword() {
		return prefs().getString("gesture_password", "");
	}

	public static void setGesturePassword(String password) {
		prefs().edit().putString("gesture_password", password == null ? "" : password).apply();
	}

	public static boolean isGestureLockEnabled() {
		return prefs().getBoolean("gesture_lock", false);
	}

	public static void setGestureLockEnabled(boolean enabled) {
		prefs().edit().putBoolean("gesture_lock", enabled).apply();
	}

	public static boolean isRemindEnabled(String key) {
		return prefs().getBoolean("remind_" + key, true);
	}

	public static void setRemindEnabled(String key, boolean enabled) {
		prefs().edit().putBoolean("remind_" + key, enabled).apply();
	}

	/** The race filter of the find screens: comma-separated indexes into the race names; "" or "-1" no limit. */
	public static String getRaceFilter() {
		return prefs().getString("race_filter", "");
	}

	public static void setRaceFilter(String filter) {
		prefs().edit().putString("race_filter", filter).apply();
	}

	/** The second race filter (the one a screen opens with request code other than 0). */
	public static String getSecondaryRaceFilter() {
		return prefs().getString("race_filter_secondary", "");
	}

	public static void setSecondaryRaceFilter(String filter) {
		prefs().edit().putString("race_filter_secondary", filter).apply();
	}

	/** The last known longitude of this device (BluedPreferences). */
	public static String getLongitude() {
		return com.rallerel.blued.utils.BluedPreferences.getLONGITUDE();
	}

	/** The last known latitude of this device (BluedPreferences). */
	public static String getLatitude() {
		return com.rallerel.blued.utils.BluedPreferences.getLATITUDE();
	}

	/* ---------------- the system settings page's marks ---------------- */

	/** The verify row's "new" tip shows until the row is opened or the account is verified. */
	public static boolean hasVerifyTip() {
		return prefs().getBoolean("verify_tip", true);
	}

	public static void clearVerifyTip() {
		prefs().edit().putBoolean("verify_tip", false).apply();
	}

	/** The album row's red dot shows until the album is opened once. */
	public static boolean isAlbumTipShown() {
		return prefs().getBoolean("album_tip_shown", false);
	}

	public static void setAlbumTipShown() {
		prefs().edit().putBoolean("album_tip_shown", true).apply();
	}

	/** The newest sticker pack icon the user has seen on the sticker row, "" none. */
	public static String getLastStickerUrl() {
		return prefs().getString("last_sticker_url", "");
	}

	public static void setLastStickerUrl(String url) {
		prefs().edit().putString("last_sticker_url", url == null ? "" : url).apply();
	}

	/** When the account's verification passed (seconds, as the server sends it), "" unknown. */
	public static String getVerifiedTime() {
		return prefs().getString("verified_time", "");
	}

	public static void setVerifiedTime(String time) {
		prefs().edit().putString("verified_time", time == null ? "" : time).apply();
	}

	/** The verified time whose "verified" badge the user has seen, "" none. */
	public static String getReadVerifiedTime() {
		return prefs().getString("read_verified_time", "");
	}

	/** The badge of the current verified time counts as seen. */
	public static void markVerifyBadgeRead() {
		prefs().edit().putString("read_verified_time", getVerifiedTime()).apply();
	}
}
