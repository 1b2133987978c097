/*
 * Saves the group-chat vibration switch to the user session, then has the chat settings controller
 * apply it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 群聊提醒 ON/OFF: vibration for new group messages. */
public class GroupChatShakeListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public GroupChatShakeListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setGroupChatShake(isChecked);
		// apply runs after the session write, so it sees the new value.
		SettingChatActivity.getChatController(activity).apply();
	}
}
