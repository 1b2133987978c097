package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.rallerel.blued.activity.GroupInfoActivity;

/**
 * Message reminder switch of a group; the choice is kept per group id.
 */
public class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {

	static final String PREFS = "group_settings";

	private final GroupInfoActivity activity;

	public NotifyToggleListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (StringUtils.isEmpty(activity.groupId)) {
			return;
		}
		prefs(activity).edit().putBoolean("remind_" + activity.groupId, isChecked).apply();
		// The chat list keeps the inverse flag: "1" silences the group.
		GroupInfoActivity.getCacheManager(activity).setGroupRemindAudio(activity.groupId, isChecked ? "0" : "1");
	}

	/** Reminders are on until the user turns them off. */
	public static boolean isRemindOn(Context context, String gid) {
		return prefs(context).getBoolean("remind_" + gid, true);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
