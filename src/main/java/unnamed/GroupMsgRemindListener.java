/*
 * Saves the group message reminder switch to the user session and has the chat settings screen's
 * controller apply it, so each toggle takes effect at once.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 群消息提醒 ON/OFF: group messages are reminded at all. */
public class GroupMsgRemindListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public GroupMsgRemindListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setGroupMsgRemind(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
