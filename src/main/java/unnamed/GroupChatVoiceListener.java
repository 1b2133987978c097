/*
 * Saves the group-chat sound switch to the user session, then has the chat settings controller
 * apply it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 群聊声音 ON/OFF: sound for new group messages. */
public class GroupChatVoiceListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public GroupChatVoiceListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setGroupChatVoice(isChecked);
		// apply runs after the session write, so it sees the new value.
		SettingChatActivity.getChatController(activity).apply();
	}
}
