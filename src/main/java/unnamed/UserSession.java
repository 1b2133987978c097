/*
 * Wraps one private SharedPreferences file, reached through the application context, behind static
 * getters and setters for the user's uid, tokens and account, the login result, location, find
 * filters and chat settings. Each setter commits synchronously, and the string setters store null
 * as "", so string getters return "" rather than null for anything unset. The login result is also
 * held parsed in a static field. setLoginResult and mergeLoginResult write both copies,
 * getLoginResult fills the field from the stored JSON on first use, and clear drops both. The
 * instance from getInstance shares this static state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * The logged-in user's session: uid, token, account, the login result and the find filters, all
 * kept in one SharedPreferences file so they survive a restart.
 */
public class UserSession {

	/**
	 * Name of the preferences file that holds every key below.
	 */
	public static final String PREFS_NAME = "blued_session";

	/**
	 * Created eagerly; it has no state of its own beyond the static members.
	 */
	private static final UserSession INSTANCE = new UserSession();

	/** The session as an object, for callers that reach its members through an instance. */
	public static UserSession getInstance() {
		return INSTANCE;
	}

	private static final String KEY_UID = "uid";
	private static final String KEY_SAVED_UID = "saved_uid";
	private static final String KEY_SAVED_TOKEN = "saved_token";
	private static final String KEY_ACCOUNT_NAME = "account_name";
	private static final String KEY_ACCOUNT_TOKEN = "account_token";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "pwd";
	private static final String KEY_LOGIN_RESULT = "login_result";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_DISCOVERY_VISITED = "discovery_visited";

	private static final String KEY_FILTER_ON = "filter_on";
	private static final String KEY_FILTER_PHOTO = "filter_photo";
	private static final String KEY_FILTER_ONLINE = "filter_online";
	private static final String KEY_FILTER_VIP = "filter_vip";
	private static final String KEY_FILTER_REAL = "filter_real";
	private static final String KEY_FILTER_AGE = "filter_age";
	private static final String KEY_FILTER_HEIGHT = "filter_height";
	private static final String KEY_FILTER_WEIGHT = "filter_weight";
	private static final String KEY_FILTER_TYPES = "filter_types";
	private static final String KEY_FILTER_COUNTRY = "filter_country";
	private static final String KEY_FILTER_PROVINCE = "filter_province";
	private static final String KEY_FILTER_CITY = "filter_city";
	private static final String KEY_FILTER_DISTRICT = "filter_district";
	private static final String KEY_FILTER_TYPE_ONE = "filter_type_one";
	private static final String KEY_FILTER_TYPE_ZERO = "filter_type_zero";
	private static final String KEY_FILTER_TYPE_MIDDLE = "filter_type_middle";
	private static final String KEY_FILTER_TYPE_OTHER = "filter_type_other";

	private static final String KEY_MSG_REMIND = "set_msg_remind";
	private static final String KEY_PERSONALIZED = "set_personalized";
	private static final String KEY_CHAT_VOICE = "set_chat_voice";
	private static final String KEY_CHAT_SHAKE = "set_chat_shake";
	private static final String KEY_GROUP_VOICE = "set_group_voice";
	private static final String KEY_GROUP_SHAKE = "set_group_shake";
	private static final String KEY_PUSH_MSG = "set_push_msg";
	private static final String KEY_GROUP_REMIND = "set_group_remind";

	/**
	 * Parsed copy of the stored login JSON; while it is null, getLoginResult reads the preferences
	 * again.
	 */
	private static BluedLoginResult loginResult;

	/**
	 * Fetched on each call, so BluedApplication.context must be set before any method here runs.
	 */
	public static SharedPreferences getPrefs() {
		return BluedApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Unset keys read as "" instead of null.
	 */
	private static String getString(String key) {
		return getPrefs().getString(key, "");
	}

	private static void putString(String key, String value) {
		// commit writes synchronously on the calling thread; null is stored as "" so getString
		// never sees null.
		getPrefs().edit().putString(key, value == null ? "" : value).commit();
	}

	private static boolean getBoolean(String key, boolean def) {
		return getPrefs().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	/* ---------------- uid, token, account ---------------- */

	/** The signed-in user's API token (the saved one). */
	public String getAccessToken() {
		// Returns the token written by saveToken, not the account token from setAccount.
		return getSavedToken();
	}

	/**
	 * Set directly or by setLoginResult when the response names a uid; "" when unset.
	 */
	public static String getUid() {
		return getString(KEY_UID);
	}

	public static void setUid(String uid) {
		putString(KEY_UID, uid);
	}

	/** The uid the API calls use to name the current user. */
	public static String getUserId() {
		// Reads the same stored value as getChatUid and getSessionId, so changing KEY_UID moves
		// all of them.
		return getUid();
	}

	/** The uid under which this user's chats are stored. */
	public static String getChatUid() {
		return getUid();
	}

	public static String getSessionId() {
		return getUid();
	}

	/** The uid kept for the next start, set after a successful login. */
	public static String getSavedUid() {
		// A separate key from the session uid; only saveUid writes it and clear removes it.
		return getString(KEY_SAVED_UID);
	}

	public static void saveUid(String uid) {
		putString(KEY_SAVED_UID, uid);
	}

	public static String getSavedToken() {
		return getString(KEY_SAVED_TOKEN);
	}

	public static void saveToken(String token) {
		putString(KEY_SAVED_TOKEN, token);
	}

	public static String getAccountName() {
		return getString(KEY_ACCOUNT_NAME);
	}

	public static String getAccountToken() {
		return getString(KEY_ACCOUNT_TOKEN);
	}

	public static void setAccount(String name, String token) {
		// Name and token go in one commit, so the pair is never stored half-updated.
		getPrefs().edit().putString(KEY_ACCOUNT_NAME, name == null ? "" : name)
				.putString(KEY_ACCOUNT_TOKEN, token == null ? "" : token).commit();
	}

	public static String getEmail() {
		return getString(KEY_EMAIL);
	}

	public static void setEmail(String email) {
		putString(KEY_EMAIL, email);
	}

	public static String getPassword() {
		return getString(KEY_PASSWORD);
	}

	public static void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	/* ---------------- login result ---------------- */

	/**
	 * Keeps the login response JSON and, when it names a uid, makes that the session uid. Returns
	 * the parsed result, or null when the JSON does not parse.
	 */
	public static BluedLoginResult setLoginResult(String json) {
		BluedLoginResult result = null;
		// Empty or null JSON is handled like JSON that does not parse: nothing is stored and null
		// is returned.
		if (!StringUtils.isEmpty(json)) {
			try {
				// Malformed JSON throws JsonSyntaxException and leaves result null.
				result = new Gson().fromJson(json, BluedLoginResult.class);
			} catch (JsonSyntaxException e) {
				result = null;
			}
		}
		// On failure the previous result, the stored JSON and the uid stay as they were.
		if (result == null) {
			return null;
		}
		loginResult = result;
		// The raw input string is kept, not a re-serialised copy, so keys that BluedLoginResult
		// does not map stay in storage for mergeLoginResult.
		putString(KEY_LOGIN_RESULT, json);
		// A result without a uid leaves the current session uid in place.
		if (!StringUtils.isEmpty(result.getUid())) {
			setUid(result.getUid());
		}
		return result;
	}

	/**
	 * Lays fields over the stored login result (a field not in fields keeps its value) and keeps
	 * the outcome; without a stored one, fields becomes the login result.
	 */
	public static BluedLoginResult mergeLoginResult(org.json.JSONObject fields) {
		org.json.JSONObject merged;
		try {
			// Merging starts from the stored raw JSON, so keys that the model class does not map
			// are kept.
			String stored = getString(KEY_LOGIN_RESULT);
			// Example: stored {"uid":"7","name":"a"} and fields {"name":"b"} give
			// {"uid":"7","name":"b"}.
			merged = StringUtils.isEmpty(stored) ? new org.json.JSONObject() : new org.json.JSONObject(stored);
			java.util.Iterator<String> keys = fields.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				merged.put(key, fields.get(key));
			}
		} catch (org.json.JSONException e) {
			// If the stored text is not a JSON object, fields alone becomes the new login result.
			merged = fields;
		}
		// Going through setLoginResult keeps the field, the stored JSON and the uid in step; it
		// returns null if the merged JSON does not parse into BluedLoginResult.
		return setLoginResult(merged.toString());
	}

	/**
	 * Unlike the String overload, this stores Gson's serialisation of the object, so keys outside
	 * BluedLoginResult are not kept; null empties both copies and leaves the uid untouched.
	 */
	public static void setLoginResult(BluedLoginResult result) {
		loginResult = result;
		putString(KEY_LOGIN_RESULT, result == null ? "" : new Gson().toJson(result));
	}

	/** The stored login result, parsed once and then kept; null when nobody has logged in. */
	public static BluedLoginResult getLoginResult() {
		// A stored value that fails to parse leaves the field null, so each later call parses it
		// again.
		if (loginResult == null) {
			String json = getString(KEY_LOGIN_RESULT);
			if (!StringUtils.isEmpty(json)) {
				try {
					loginResult = new Gson().fromJson(json, BluedLoginResult.class);
				} catch (JsonSyntaxException e) {
					loginResult = null;
				}
			}
		}
		return loginResult;
	}

	/**
	 * getUserInfo, getCurrentUser and getUser all return the same cached object as getLoginResult.
	 */
	public static BluedLoginResult getUserInfo() {
		return getLoginResult();
	}

	public static BluedLoginResult getCurrentUser() {
		return getLoginResult();
	}

	public static BluedLoginResult getUser() {
		return getLoginResult();
	}

	/** The user's verification badge (vbadge, "0" none, "4" verified), null when nobody is logged in. */
	public static String getBadge() {
		BluedLoginResult user = getLoginResult();
		return user == null ? null : user.getVBadge();
	}

	/** The user's nickname, "" when nobody is logged in. */
	public static String getNickname() {
		BluedLoginResult user = getLoginResult();
		// A logged-in user with a null name also yields "".
		return user == null || user.getName() == null ? "" : user.getName();
	}

	/** The user's verification requests, newest first; null when none are known. */
	public static com.rallerel.blued.ui.user.model.VerifyStatus[] getVerifyStatus() {
		BluedLoginResult user = getLoginResult();
		return user == null ? null : user.getVerify();
	}

	/** Forgets the user: uid, tokens, password and login result. The email stays for the login form. */
	public static void clear() {
		// The cached object is dropped first so getLoginResult cannot hand back the old user; the
		// account name, location, filters and chat settings are kept as well as the email.
		loginResult = null;
		getPrefs().edit().remove(KEY_UID).remove(KEY_SAVED_UID).remove(KEY_SAVED_TOKEN)
				.remove(KEY_ACCOUNT_TOKEN).remove(KEY_PASSWORD).remove(KEY_LOGIN_RESULT).commit();
	}

	/* ---------------- location ---------------- */

	public static String getLongitude() {
		// Defaults to "0" rather than "", so getLocation gives "0,0" before any location is set.
		return getPrefs().getString(KEY_LONGITUDE, "0");
	}

	public static String getLatitude() {
		return getPrefs().getString(KEY_LATITUDE, "0");
	}

	public static void setLocation(String longitude, String latitude) {
		// Both coordinates are written in one commit.
		getPrefs().edit().putString(KEY_LONGITUDE, longitude).putString(KEY_LATITUDE, latitude).commit();
	}

	/** The location as "longitude,latitude". */
	public static String getLocation() {
		// Example: nothing stored gives "0,0"; longitude "116.4" with latitude "39.9" gives
		// "116.4,39.9".
		return getLongitude() + "," + getLatitude();
	}

	/* ---------------- screen ---------------- */

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The screen's width in pixels, which picks the picture size class (480, 720, 1080).
	 */
	public static int getScreenWidth(Context context) {
		// Read from the current display metrics each time.
		return getMetrics(context).widthPixels;
	}

	/** Grid columns for the user grids: 3 on narrow screens, 4 from 720 pixels wide. */
	public static int getColumnCount(Context context) {
		// Example: 1080 gives 4, 720 already gives 4, 480 gives 3.
		return getScreenWidth(context) >= 720 ? 4 : 3;
	}

	/* ---------------- main tabs ---------------- */

	public static boolean isDiscoveryVisited() {
		// False until setDiscoveryVisited(true) is called.
		return getBoolean(KEY_DISCOVERY_VISITED, false);
	}

	public static void setDiscoveryVisited(boolean visited) {
		putBoolean(KEY_DISCOVERY_VISITED, visited);
	}

	/* ---------------- find filters ---------------- */

	public static boolean isFilterEnabled() {
		// The master switch, off until set; the filter values below have their own keys and are
		// not touched when it changes.
		return getBoolean(KEY_FILTER_ON, false);
	}

	/**
	 * This method, isFilterOnlineOnly, isFilterWithPhoto, getFilterHeight and getFilterWeight read
	 * the same keys as the methods they call, so each pair of names always agrees.
	 */
	public static boolean isFilterOn() {
		return isFilterEnabled();
	}

	public static void setFilterEnabled(boolean enabled) {
		putBoolean(KEY_FILTER_ON, enabled);
	}

	public static boolean isPhotoFilterEnabled() {
		return getBoolean(KEY_FILTER_PHOTO, false);
	}

	public static void setPhotoFilterEnabled(boolean enabled) {
		putBoolean(KEY_FILTER_PHOTO, enabled);
	}

	public static boolean isOnlineFilterEnabled() {
		return getBoolean(KEY_FILTER_ONLINE, false);
	}

	public static void setOnlineFilterEnabled(boolean enabled) {
		putBoolean(KEY_FILTER_ONLINE, enabled);
	}

	public static boolean isFilterVip() {
		return getBoolean(KEY_FILTER_VIP, false);
	}

	public static void setFilterVip(boolean vip) {
		putBoolean(KEY_FILTER_VIP, vip);
	}

	public static boolean isFilterReal() {
		return getBoolean(KEY_FILTER_REAL, false);
	}

	public static void setFilterReal(boolean real) {
		putBoolean(KEY_FILTER_REAL, real);
	}

	public static boolean isFilterOnlineOnly() {
		return isOnlineFilterEnabled();
	}

	public static boolean isFilterWithPhoto() {
		return isPhotoFilterEnabled();
	}

	/** The area filter (country, province, city, district); empty means any. */
	public static String getFilterCountry() {
		return getString(KEY_FILTER_COUNTRY);
	}

	public static String getFilterProvince() {
		return getString(KEY_FILTER_PROVINCE);
	}

	public static String getFilterCity() {
		return getString(KEY_FILTER_CITY);
	}

	public static String getFilterDistrict() {
		return getString(KEY_FILTER_DISTRICT);
	}

	public static void setFilterArea(String country, String province, String city, String district) {
		// All four parts are written in one commit with null stored as "", so passing null for the
		// finer parts clears them.
		getPrefs().edit().putString(KEY_FILTER_COUNTRY, country == null ? "" : country)
				.putString(KEY_FILTER_PROVINCE, province == null ? "" : province)
				.putString(KEY_FILTER_CITY, city == null ? "" : city)
				.putString(KEY_FILTER_DISTRICT, district == null ? "" : district).commit();
	}

	/** Age range as "min-max", e.g. "20-28"; empty when not set. */
	public static String getFilterAgeRange() {
		return getString(KEY_FILTER_AGE);
	}

	public static void setFilterAgeRange(String range) {
		putString(KEY_FILTER_AGE, range);
	}

	public static String getFilterHeightRange() {
		return getString(KEY_FILTER_HEIGHT);
	}

	public static void setFilterHeightRange(String range) {
		putString(KEY_FILTER_HEIGHT, range);
	}

	public static String getFilterHeight() {
		return getFilterHeightRange();
	}

	public static String getFilterWeightRange() {
		return getString(KEY_FILTER_WEIGHT);
	}

	public static void setFilterWeightRange(String range) {
		// WeightRangeListener passes "min-max" already in order, e.g. picks of 75 and 60 are
		// stored as "60-75".
		putString(KEY_FILTER_WEIGHT, range);
	}

	public static String getFilterWeight() {
		return getFilterWeightRange();
	}

	/** The selected role types joined with commas, e.g. "1,0.5"; sent as the role filter. */
	public static String getFilterGender() {
		// Reads the key that setFilterTypes writes.
		return getString(KEY_FILTER_TYPES);
	}

	public static void setFilterTypes(String types) {
		putString(KEY_FILTER_TYPES, types);
	}

	public static String getFilterTypeOne() {
		// The four single-type keys are stored separately from KEY_FILTER_TYPES; their setters do
		// not change the joined string.
		return getString(KEY_FILTER_TYPE_ONE);
	}

	public static void setFilterTypeOne(String type) {
		putString(KEY_FILTER_TYPE_ONE, type);
	}

	public static String getFilterTypeZero() {
		return getString(KEY_FILTER_TYPE_ZERO);
	}

	public static void setFilterTypeZero(String type) {
		putString(KEY_FILTER_TYPE_ZERO, type);
	}

	public static String getFilterTypeMiddle() {
		return getString(KEY_FILTER_TYPE_MIDDLE);
	}

	public static void setFilterTypeMiddle(String type) {
		putString(KEY_FILTER_TYPE_MIDDLE, type);
	}

	public static String getFilterTypeOther() {
		return getString(KEY_FILTER_TYPE_OTHER);
	}

	public static void setFilterTypeOther(String type) {
		putString(KEY_FILTER_TYPE_OTHER, type);
	}

	/* ---------------- chat settings (all on by default) ---------------- */

	public static boolean isMessageRemind() {
		// Defaults to true, so a setting never changed reads as on; clear does not remove these
		// keys.
		return getBoolean(KEY_MSG_REMIND, true);
	}

	public static void setMessageRemind(boolean on) {
		putBoolean(KEY_MSG_REMIND, on);
	}

	public static boolean isPersonalized() {
		return getBoolean(KEY_PERSONALIZED, true);
	}

	public static void setPersonalized(boolean on) {
		putBoolean(KEY_PERSONALIZED, on);
	}

	public static boolean isChatVoice() {
		return getBoolean(KEY_CHAT_VOICE, true);
	}

	public static void setChatVoice(boolean on) {
		putBoolean(KEY_CHAT_VOICE, on);
	}

	public static boolean isChatShake() {
		return getBoolean(KEY_CHAT_SHAKE, true);
	}

	public static void setChatShake(boolean on) {
		putBoolean(KEY_CHAT_SHAKE, on);
	}

	public static boolean isGroupChatVoice() {
		return getBoolean(KEY_GROUP_VOICE, true);
	}

	public static void setGroupChatVoice(boolean on) {
		putBoolean(KEY_GROUP_VOICE, on);
	}

	public static boolean isGroupChatShake() {
		return getBoolean(KEY_GROUP_SHAKE, true);
	}

	public static void setGroupChatShake(boolean on) {
		putBoolean(KEY_GROUP_SHAKE, on);
	}

	public static boolean isPushMessage() {
		return getBoolean(KEY_PUSH_MSG, true);
	}

	public static void setPushMessage(boolean on) {
		putBoolean(KEY_PUSH_MSG, on);
	}

	public static boolean isGroupMsgRemind() {
		return getBoolean(KEY_GROUP_REMIND, true);
	}

	public static void setGroupMsgRemind(boolean on) {
		putBoolean(KEY_GROUP_REMIND, on);
	}
}
