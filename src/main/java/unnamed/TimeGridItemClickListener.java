package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.fragment.FindTimeFragment;
import com.rallerel.blued.model.BluedFindTimeResult;

/**
 * A tap on a user of the grid opens the user's profile.
 */
public class TimeGridItemClickListener implements AdapterView.OnItemClickListener {
	private final FindTimeFragment fragment;

	public TimeGridItemClickListener(FindTimeFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the list's header row.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedFindTimeResult) {
			AppUtils.openUserInfo(fragment.getActivity(), ((BluedFindTimeResult) item).uid);
		}
	}
}
