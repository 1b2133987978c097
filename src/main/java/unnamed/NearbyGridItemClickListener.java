package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.fragment.FindNearbyFragment;
import com.rallerel.blued.ui.find.model.BluedFindNearByResult;

/**
 * A tap on a user of the grid opens the user's profile.
 */
public class NearbyGridItemClickListener implements AdapterView.OnItemClickListener {
	private final FindNearbyFragment fragment;

	public NearbyGridItemClickListener(FindNearbyFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the list's header row.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedFindNearByResult) {
			AppUtils.openUserInfo(fragment.getActivity(), ((BluedFindNearByResult) item).uid);
		}
	}
}
