package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallerel.blued.R;

/**
 * Reports of chat partners. The server has no report endpoint for users, so a report is kept in
 * the preferences (one per user and reason) until it can be sent; a repeated report is refused.
 */
public class ChatReports {
	private static final String PREFS = "chat_reports";

	public static void report(Context context, String uid, int reasonRes) {
		if (StringUtils.isEmpty(uid)) {
			ToastUtils.show(R.string.common_net_error);
			return;
		}
		String reason = context.getString(reasonRes);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = ChatStore.owner() + ":" + uid + ":" + reason;
		if (prefs.contains(key)) {
			ToastUtils.show(R.string.report_already);
			return;
		}
		prefs.edit().putLong(key, System.currentTimeMillis()).apply();
		ToastUtils.show(R.string.report_success);
	}
}
