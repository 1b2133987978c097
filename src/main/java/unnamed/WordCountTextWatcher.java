package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.activity.CommonWriteTextActivity;

/**
 * Keeps the text within the activity's maximum length and shows how many characters are left.
 * A maximum of 0 means no limit; the counter then shows the length.
 */
public class WordCountTextWatcher implements TextWatcher {
	private final CommonWriteTextActivity activity;

	public WordCountTextWatcher(CommonWriteTextActivity activity) {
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
		int max = CommonWriteTextActivity.getMaxCount(activity);
		if (max > 0 && s.length() > max) {
			s.delete(max, s.length());
			EditText editText = CommonWriteTextActivity.getEditText(activity);
			if (editText != null) {
				editText.setSelection(s.length());
			}
		}
		TextView countView = CommonWriteTextActivity.getWordCountView(activity);
		if (countView != null) {
			countView.setText(String.valueOf(max > 0 ? max - s.length() : s.length()));
		}
	}
}
