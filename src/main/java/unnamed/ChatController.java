package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.rallerel.blued.chat.model.ChatMsgNew;

/**
 * Applies the chat notification settings of UserSession (message reminder, sound and vibration
 * for one-to-one and group chats) when a message arrives.
 */
public class ChatController {
	private static ChatController instance;

	private final Context context;
	private boolean remind;

	private ChatController(Context context) {
		this.context = context;
		apply();
	}

	/** The shared controller; called from SettingChatActivity's field initialiser. */
	public static synchronized ChatController getInstance(Context context) {
		if (instance == null) {
			instance = new ChatController(com.rallerel.blued.BluedApplication.context != null
					? com.rallerel.blued.BluedApplication.context : context);
		}
		return instance;
	}

	/** Re-reads the switches after a change. */
	public void apply() {
		remind = UserSession.isMessageRemind();
	}

	/** Plays the sound and vibrates for a new message as the switches say. */
	public void notifyNewMessage(ChatMsgNew msg) {
		Context context = com.rallerel.blued.BluedApplication.context != null
				? com.rallerel.blued.BluedApplication.context : this.context;
		if (!remind || msg == null || context == null) {
			return;
		}
		boolean group = !StringUtils.isEmpty(msg.getGroupID()) && !"0".equals(msg.getGroupID());
		if (group && !UserSession.isGroupMsgRemind()) {
			return;
		}
		boolean sound = group ? UserSession.isGroupChatVoice() : UserSession.isChatVoice();
		boolean shake = group ? UserSession.isGroupChatShake() : UserSession.isChatShake();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (sound && am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri != null && RingtoneManager.getRingtone(context, uri) != null) {
				RingtoneManager.getRingtone(context, uri).play();
			}
		}
		if (shake) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null && v.hasVibrator()) {
				v.vibrate(200);
			}
		}
	}
}
