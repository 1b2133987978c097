package unnamed;

import android.content.SharedPreferences;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Keeps the user's reports of groups, one reason per group; a second report of the same group is
 * refused.
 */
public class GroupReport {

	public static boolean report(GroupInfoActivity activity, String reason) {
		if (StringUtils.isEmpty(activity.groupId)) {
			return false;
		}
		SharedPreferences prefs = NotifyToggleListener.prefs(activity);
		String key = "report_" + activity.groupId;
		if (prefs.contains(key)) {
			ToastUtils.showToast(R.string.group_report_repeated);
			return false;
		}
		prefs.edit().putString(key, reason).apply();
		ToastUtils.showToast(R.string.group_report_success);
		return true;
	}
}
