/*
 * Opens the profile of the liker under a tapped grid cell.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.PraiseListActivity;
import com.rallerel.blued.model.BluedLiked;

/**
 * A tap on a liker opens their profile.
 */
public class PraiseItemClickListener implements AdapterView.OnItemClickListener {
	private final PraiseListActivity activity;

	public PraiseItemClickListener(PraiseListActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The type check skips positions whose item is not a liker, for example null.
		if (item instanceof BluedLiked) {
			AppUtils.openUserInfo(activity, ((BluedLiked) item).getUid());
		}
	}
}
