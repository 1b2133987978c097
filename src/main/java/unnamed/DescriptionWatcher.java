package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rallerel.blued.activity.PublishedFeedActivity;

/**
 * Shows how many characters are left and cuts the text at maxDescriptionLength.
 */
public class DescriptionWatcher implements TextWatcher {
	private final PublishedFeedActivity activity;

	public DescriptionWatcher(PublishedFeedActivity activity) {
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
		int max = PublishedFeedActivity.maxDescriptionLength;
		if (s.length() > max) {
			// Deleting the overflow calls this watcher again with the shortened text.
			s.delete(max, s.length());
			EditText edit = PublishedFeedActivity.getDescriptionEdit(activity);
			edit.setSelection(max);
			return;
		}
		PublishedFeedActivity.getDigitalCounter(activity).setText(String.valueOf(max - s.length()));
	}
}
