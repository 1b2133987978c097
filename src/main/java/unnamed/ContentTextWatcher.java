/*
 * Cuts the post text back to 256 characters after each change, so typing or pasting past the limit
 * drops only the excess tail.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;

/** Keeps the typed text of a post within the server's 256 characters. */
public class ContentTextWatcher implements TextWatcher {
	public static final int MAX_LENGTH = 256;
	private final FeedSendFragment fragment;

	public ContentTextWatcher(FeedSendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// Pasting up to 300 chars deletes 256 to 299; the delete fires this method again,
			// which then finds 256 and stops. Length counts UTF-16 chars.
			s.delete(MAX_LENGTH, s.length());
		}
	}
}
