package unnamed;

import com.rallerel.blued.chat.activity.ChatSettingActivity;

/** The remark input of ChatSettingActivity: the confirmed text becomes the partner's remark. */
public class ListItemClickListener implements DialogUtils.OnTextListener {
	private final ChatSettingActivity activity;

	public ListItemClickListener(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onText(String text) {
		ChatSettingActivity.setNoteNickname(activity, text == null ? "" : text.trim());
		activity.loadUserInfo();
	}
}
