package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/**
 * 消息 ON/OFF: the master switch of message reminders. Switching it off asks for confirmation
 * first (dialog from SettingChatActivity.getDialog); cancelling it turns the toggle back on.
 */
public class MessageToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public MessageToggleListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingChatActivity.setPendingValue(activity, isChecked ? "1" : "0");
		UserSession.setMessageRemind(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
