package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.activity.UserInfoActivity;

/**
 * Small helpers of the find and feed tabs: session values as request strings, screen size, the
 * new-feed notice and opening a user's profile.
 */
public class AppUtils {
	/**
	 * Where the push/notice side keeps the count and first avatar of unseen feeds.
	 */
	public static final String FEED_NOTICE_PREFS = "feed_notice";
	public static final String KEY_NEW_FEED_COUNT = "new_feed_count";
	public static final String KEY_NEW_FEED_AVATAR = "new_feed_avatar";

	public static boolean isFilterOn() {
		return UserSession.isFilterOn();
	}

	public static String getUid() {
		return UserSession.getUid();
	}

	public static String getLatitude() {
		return String.valueOf(UserSession.getLatitude());
	}

	public static String getLongitude() {
		return String.valueOf(UserSession.getLongitude());
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getNewFeedCount() {
		return getFeedNoticePrefs().getInt(KEY_NEW_FEED_COUNT, 0);
	}

	public static String getNewFeedAvatar() {
		return getFeedNoticePrefs().getString(KEY_NEW_FEED_AVATAR, "");
	}

	private static SharedPreferences getFeedNoticePrefs() {
		return BluedApplication.context.getSharedPreferences(FEED_NOTICE_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Opens UserInfoActivity for uid; does nothing without a uid or a context.
	 */
	public static void openUserInfo(Context context, String uid) {
		if (context == null || StringUtils.isEmpty(uid)) {
			return;
		}
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra(UserInfoActivity.EXTRA_UID, uid);
		context.startActivity(intent);
	}
}
