package unnamed;

import com.rallerel.blued.chat.activity.ChatActivity;
import com.rallerel.blued.chat.customview.RecordButton;

import java.io.File;

/**
 * Voice input of ChatActivity: each press records into a new file of the chat's "audio" folder,
 * and a finished recording of n seconds is sent as an audio message.
 */
public class RecordListener {
	private final ChatActivity activity;
	private String path;

	public RecordListener(ChatActivity activity) {
		this.activity = activity;
	}

	public void onRecordStart() {
		File dir = StorageUtils.getChatDir(activity, "audio");
		path = new File(dir, "rec_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		RecordButton button = ChatActivity.getRecordButton(activity);
		if (button != null) {
			button.setRecordPath(path);
		}
	}

	public void onRecordEnd() {
		DialogUtils.hideKeyboard(activity);
	}

	public void onRecordFinished(int seconds) {
		if (path != null && new File(path).exists()) {
			ChatActivity.sendAudioFor(activity, path, seconds);
		}
	}
}
