/*
 * Handles a touch on the letter bar by reading the activity's letter-to-position map, jumping the
 * list to that row, and showing the letter in an overlay that a delayed task hides again.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.control.MyLetterListView;

import java.util.Map;

/**
 * Jumps the friend list to the first friend under the touched letter and shows that letter large
 * in the overlay for a moment.
 */
public class LetterSelectListener implements MyLetterListView.OnLetterSelectListener {
	private final MutualPowderActivity activity;

	/**
	 * The byte argument is ignored.
	 */
	public LetterSelectListener(MutualPowderActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onLetterSelected(String letter) {
		Map<?, ?> letterIndex = MutualPowderActivity.getLetterIndex(activity);
		Object position = letterIndex == null ? null : letterIndex.get(letter);
		// A letter missing from the map, a null map or a non-Integer value leaves the list and
		// overlay untouched.
		if (!(position instanceof Integer)) {
			return;
		}
		ListView listView = MutualPowderActivity.getListView(activity);
		// setSelection counts header rows, so the header count is added; for example, position 5
		// with one header selects row 6.
		listView.setSelection((Integer) position + listView.getHeaderViewsCount());
		TextView overlay = MutualPowderActivity.getOverlayText(activity);
		overlay.setText(letter);
		overlay.setVisibility(View.VISIBLE);
		Runnable hideTask = MutualPowderActivity.getRefreshTask(activity);
		// Removing the pending task first restarts the 1500 ms hide timer on each touch instead of
		// stacking several hides.
		MutualPowderActivity.getHandler(activity).removeCallbacks(hideTask);
		MutualPowderActivity.getHandler(activity).postDelayed(hideTask, 1500);
	}
}
