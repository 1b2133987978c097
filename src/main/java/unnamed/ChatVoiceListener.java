/*
 * Stores the sound switch in UserSession, then has the settings page's chat controller apply it.
 * The order puts the new choice in place before apply runs.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 私聊声音 ON/OFF: sound for new one-to-one messages. */
public class ChatVoiceListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public ChatVoiceListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setChatVoice(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
