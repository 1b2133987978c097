/*
 * Keeps the chat input's send button and type selector exclusive: after each edit exactly one of
 * the two is visible, depending on whether the input is empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.rallerel.blued.chat.activity.ChatActivity;

/** The send button shows while the input holds text; the type selector takes its place otherwise. */
public class InputTextWatcher implements TextWatcher {
	private final ChatActivity activity;

	public InputTextWatcher(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Null is handled like empty text, so the type selector shows and the send button hides.
		boolean empty = s == null || s.length() == 0;
		ChatActivity.getSendButton(activity).setVisibility(empty ? View.GONE : View.VISIBLE);
		ChatActivity.getTypeSelectButton(activity).setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
