package unnamed;

import android.text.Editable;
import android.widget.EditText;

import com.rallerel.blued.activity.PublishedFeedActivity;
import com.rallerel.blued.chat.activity.ChatActivity;

/**
 * Puts the tapped emoticon into the text being written, at the cursor: the chat message input or
 * the feed description (which stays within its maximum length).
 */
public class EmotionSelectListener implements EmotionGridAdapter.OnEmotionClickListener {

	private ChatActivity chatActivity;
	private PublishedFeedActivity feedActivity;

	public EmotionSelectListener(ChatActivity activity) {
		this.chatActivity = activity;
	}

	public EmotionSelectListener(PublishedFeedActivity activity) {
		this.feedActivity = activity;
	}

	@Override
	public void onEmotionClick(String emotion) {
		EditText edit;
		int maxLength = Integer.MAX_VALUE;
		if (chatActivity != null) {
			edit = ChatActivity.getMessageInput(chatActivity);
		} else {
			edit = PublishedFeedActivity.getDescriptionEdit(feedActivity);
			maxLength = PublishedFeedActivity.maxDescriptionLength;
		}
		if (edit == null) {
			return;
		}
		Editable text = edit.getText();
		if (text.length() + emotion.length() > maxLength) {
			return;
		}
		int start = Math.max(edit.getSelectionStart(), 0);
		int end = Math.max(edit.getSelectionEnd(), 0);
		text.replace(Math.min(start, end), Math.max(start, end), emotion);
	}
}
