/*
 * Stores the personalized-chat choice in the user session and then has the activity's chat
 * controller apply it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.rallerel.blued.activity.SettingChatActivity;

/** 个性化聊天 ON/OFF. */
public class PersonalizedToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingChatActivity activity;

	public PersonalizedToggleListener(SettingChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored before the controller runs; this happens on every change, whether it is switched
		// on or off.
		UserSession.setPersonalized(isChecked);
		SettingChatActivity.getChatController(activity).apply();
	}
}
