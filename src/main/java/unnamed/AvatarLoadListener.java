package unnamed;

import android.widget.EditText;

import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * The emoticon grid of a feed's details page: a tapped emoticon is put into the comment box at the
 * cursor (replacing any selection).
 */
public class AvatarLoadListener implements EmotionGridAdapter.OnEmotionClickListener {
	private final DynamicDetailsActivity activity;

	public AvatarLoadListener(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmotionClick(String emotion) {
		EditText input = DynamicDetailsActivity.getCommentEditText(activity);
		int start = Math.max(input.getSelectionStart(), 0);
		int end = Math.max(input.getSelectionEnd(), 0);
		input.getText().replace(Math.min(start, end), Math.max(start, end), emotion);
	}
}
