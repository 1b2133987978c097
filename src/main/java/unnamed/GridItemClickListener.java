/*
 * Opens the profile of the tapped map-search grid user, taking the uid from the adapter item at
 * the tapped position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.FindMapSearchResultActivity;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

/**
 * A tap on a user of the map-search grid opens the user's profile.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final FindMapSearchResultActivity activity;

	public GridItemClickListener(FindMapSearchResultActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Any other item type, and null, is ignored, so only real results open a profile.
		if (item instanceof BluedFindCommonListResult) {
			AppUtils.openUserInfo(activity, ((BluedFindCommonListResult) item).uid);
		}
	}
}
