package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.rallerel.blued.activity.PublishedFeedActivity;

/**
 * Touching the text field closes the emoticon panel, so the keyboard takes its place.
 */
public class DescriptionTouchListener implements View.OnTouchListener {
	private final PublishedFeedActivity activity;

	public DescriptionTouchListener(PublishedFeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& PublishedFeedActivity.getEmotionGrid(activity).getVisibility() == View.VISIBLE) {
			PublishedFeedActivity.getEmotionGrid(activity).setVisibility(View.GONE);
		}
		// Not consumed: the field still gets focus and opens the keyboard.
		return false;
	}
}
