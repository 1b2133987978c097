package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 推送有消息时 ON/OFF: notify through push while the app is in the background. */
public class PushMessageListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public PushMessageListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		UserSession.setPushMessage(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
