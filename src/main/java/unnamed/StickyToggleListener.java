/*
 * Saves the switch state in NotifyToggleListener's preferences under "sticky_" plus the group id,
 * and passes the same choice to the activity's cache manager as "1" or "0". isSticky reads that
 * key back and defaults to false.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * "Stick on top" switch of a group chat; the choice is kept per group id.
 */
public class StickyToggleListener implements CompoundButton.OnCheckedChangeListener {

	private final GroupInfoActivity activity;

	public StickyToggleListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Without a group id (null, blank or "null") the toggle is ignored, so no key with an
		// empty suffix is written.
		if (StringUtils.isEmpty(activity.groupId)) {
			return;
		}
		NotifyToggleListener.prefs(activity).edit().putBoolean("sticky_" + activity.groupId, isChecked).apply();
		GroupInfoActivity.getCacheManager(activity).setGroupTop(activity.groupId, isChecked ? "1" : "0");
	}

	public static boolean isSticky(Context context, String gid) {
		return NotifyToggleListener.prefs(context).getBoolean("sticky_" + gid, false);
	}
}
