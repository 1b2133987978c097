/*
 * Click listener that marks the host activity's result as cancelled and closes it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.rallerel.blued.ui.find.fragment.RaceFragment;

/**
 * The back button of RaceFragment: leaves without saving.
 */
public class BackClickListener implements View.OnClickListener {
	private final RaceFragment fragment;

	public BackClickListener(RaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// getActivity gives null once the fragment is detached, so a late click does nothing.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}
}
