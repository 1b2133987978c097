package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.fragment.FindHotFragment;
import com.rallerel.blued.model.BluedFindHotResult;

/**
 * A tap on a user of the list opens the user's profile.
 */
public class HotListItemClickListener implements AdapterView.OnItemClickListener {
	private final FindHotFragment fragment;

	public HotListItemClickListener(FindHotFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the list's header row.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BluedFindHotResult) {
			AppUtils.openUserInfo(fragment.getActivity(), ((BluedFindHotResult) item).uid);
		}
	}
}
