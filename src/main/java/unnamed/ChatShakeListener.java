/*
 * Stores the vibration switch in UserSession, then has the settings page's chat controller apply
 * it. The order puts the new choice in place before apply runs.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 私聊提醒 ON/OFF: vibration for new one-to-one messages. */
public class ChatShakeListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public ChatShakeListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setChatShake(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
